/*
 * Shows the privacy notice page in a WebView under an "Avisos" toolbar with a back icon, and logs
 * an analytics screen named "Avisos".
 */
package com.alretia.farmacias.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ToolbarActivity;

public class LegalActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Avisos");
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        WebView webView = (WebView) findViewById(R.id.legal_information);
        webView.loadUrl("https://pharmacy.example/aviso_de_privacidad.html");
        sendAnalytic("Avisos");
    }

    @Override
    public int getLayoutResource() {
        return R.layout.legal_activity;
    }
}
