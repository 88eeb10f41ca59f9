/*
 * Opens the UTI PAN agent portal at a fixed address inside a WebView with JavaScript enabled. The
 * toolbar's back arrow goes back as the system back key does.
 */
package com.elledor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.config.AppConfig;

/**
 * The UTI PAN service agent portal in a WebView, opened by PancardActivity's "Login to UTI"; the
 * agent signs in with the credentials PancardActivity shows.
 */
public class PanWebActivity extends AppCompatActivity {
    public static final String UTI_URL = "https://www.psaonline.utiitsl.com/psaonline/";
    public Toolbar toolbar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_web);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.PAN_SERVICES);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as the system back action.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.pan_webview);
        // JavaScript is switched on for the portal's pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UTI_URL);
    }
}
