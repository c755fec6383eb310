/*
 * Shows a two-page image tutorial in a ViewPager with a close button, a back button and a title
 * that tracks the page. onCreateView hands the image entries to ProductsTutorialAdapter, registers
 * the dialog as page listener, and calls onPageSelected(0) itself so the first title appears
 * before any swipe.
 */
package com.alretia.farmacias.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.ProductsTutorialAdapter;

import java.util.ArrayList;

public class ProductsTutorialDialog extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View mFragmentView;
    private ViewPager mViewPager;
    private TextView mTitle;

    public ProductsTutorialDialog() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mFragmentView = inflater.inflate(R.layout.products_tutorial_dialog, container, false);

        // Each entry is a slash followed by a drawable resource id, in page order;
        // ProductsTutorialAdapter receives them as they are.
        final ArrayList<String> images = new ArrayList<>();
        images.add("/" + R.drawable.products_tutorial_1);
        images.add("/" + R.drawable.products_tutorial_2);
        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.products_tutorial_pager);

        final ProductsTutorialAdapter productsTutorialAdapter = new ProductsTutorialAdapter(this, images);
        mViewPager.setAdapter(productsTutorialAdapter);
        mViewPager.addOnPageChangeListener(this);

        // Set listeners.
        mFragmentView.findViewById(R.id.products_tutorial_close).setOnClickListener(this);
        mFragmentView.findViewById(R.id.products_tutorial_left).setOnClickListener(this);
        mTitle = (TextView) mFragmentView.findViewById(R.id.products_tutorial_title);
        // mTitle must be assigned before this call, which fills it in for the first page.
        onPageSelected(0);

        return mFragmentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.products_tutorial_close: {
                dismiss();
                break;
            }
            case R.id.products_tutorial_left: {
                // Moves back one page with animation; on the first page, item 0, it does nothing.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Page positions start at 0, so position 1 shows Paso 2.
        mTitle.setText(String.format("Paso %d", (position + 1)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
