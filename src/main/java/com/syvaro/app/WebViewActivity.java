/*
 * Hosts one WebView that loads the page given in the "url" extra, with JavaScript and DOM storage
 * on. The back key walks the view's history before it closes the screen, and the on-screen back
 * button closes the screen through ActivityCloseListener.
 */
package com.syvaro.app;

import app.ui.ActivityCloseListener;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page given in the "url" extra (the playlist portal, the legal and help pages), with
 * links kept inside the view.
 */
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no extra, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(R.id.btnWebBack).setOnClickListener(new ActivityCloseListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
