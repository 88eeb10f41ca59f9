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
 * Shows one policy page (terms, privacy, refund, delete account) in a WebView. Callers pass the
 * toolbar title in TITLE and the page address (filesdomain + "/" + slug) in TYPE.
 */
public class PolicyActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConfig.TITLE));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.policy_webview);
        // Links on the page open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(AppConfig.TYPE);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
