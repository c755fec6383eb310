/*
 * Displays a contest's legal texts in two tabs, terms and privacy notice, with a WebView that
 * loads whichever string arrived under TERMS_KEY or PRIVACY_KEY as a URL. The terms string is also
 * rendered as HTML in a TextView. Tapping accept returns RESULT_OK to the caller, which
 * ConcursoRegistroActivity uses to tick its acceptance checkbox; leaving any other way yields the
 * default result, which unticks it.
 */
package com.alretia.farmacias.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.TabLayoutActivity;

public class ConcursoLegalActivity extends TabLayoutActivity {

    public static final String TERMS_KEY = "TERMS_KEY";
    public static final String PRIVACY_KEY = "PRIVACY_KEY";

    private WebView mWebView;
    private String mTerms;
    private String mPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Legal");
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        mTerms = getIntent().getStringExtra(TERMS_KEY);
        mPrivacy = getIntent().getStringExtra(PRIVACY_KEY);

        TextView legalContent = (TextView) findViewById(R.id.concurso_legal_text);
        legalContent.setText(Html.fromHtml(mTerms));
        mWebView = (WebView) findViewById(R.id.concurso_legal_web);
        mWebView.loadUrl(mTerms);

        setupTabLayout(0, new String[]{"Términos y condiciones", "Aviso de privacidad"});

        findViewById(R.id.concurso_legal_accept).setOnClickListener(this);

        sendAnalytic("Compra, registra y gana :: Información legal");
    }

    @Override
    public void deployFragment(int position) {
        // Tab position 0 loads the terms; any other position loads the privacy notice.
        if (position == 0) {
            mWebView.loadUrl(mTerms);
        } else {
            mWebView.loadUrl(mPrivacy);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.concurso_legal_activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.concurso_legal_accept) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
