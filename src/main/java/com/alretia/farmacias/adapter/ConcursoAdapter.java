/*
 * Provides a two-page pager for a contest. Page 0 shows the contest's base image URL in a WebView.
 * Page 1 shows the sample image and a register button that opens the registration screen with the
 * contest attached. Each page's root view doubles as the pager's key object: instantiateItem adds
 * and returns it, isViewFromObject compares against it, and destroyItem removes it.
 */
package com.alretia.farmacias.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.ConcursoRegistroActivity;
import com.alretia.farmacias.base.ToolbarActivity;
import com.alretia.farmacias.model.Concurso;

public class ConcursoAdapter extends PagerAdapter implements  View.OnClickListener {

    private ToolbarActivity mContext;
    private Concurso mConcurso;

    public ConcursoAdapter(ToolbarActivity context, Concurso concurso) {
        mContext = context;
        mConcurso = concurso;
    }

    @Override
    public int getCount() {
        // Fixed at two pages: 0 for the bases image, 1 for the sample image.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.concurso_list_item, null);
        WebView webView = view.findViewById(R.id.concurso_bases_list_item_web);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // An initial scale of 1 together with overview mode and a wide viewport fits the page to
        // the width; pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);

        String url = (position == 0) ? mConcurso.getImagenBase() : mConcurso.getImagenMuestra();
        webView.loadUrl(url);

        Button registerBtn = view.findViewById(R.id.concurso_bases_list_item_register);
        registerBtn.setOnClickListener(this);
        // The listener is attached on both pages, but the button is only visible on page 1.
        registerBtn.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.concurso_bases_list_item_register) {
            Intent intent = new Intent(mContext, ConcursoRegistroActivity.class);
            intent.putExtra("CONCURSO_KEY", mConcurso);
            // The contest travels as an extra under CONCURSO_KEY; starting the screen for a result
            // with request code 0 routes its result back to the hosting ToolbarActivity.
            mContext.startActivityForResult(intent, 0);
        }
    }
}
