/*
 * Keeps navigation inside the app. Every link the page follows is loaded into the owning
 * SimpleWebView, and returning true stops the system from handling the URL itself.
 */
package com.lorrivan.qcw.siji.plugin.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面中的链接在当前 SimpleWebView 中打开
 */
public class SimpleWebViewClient extends WebViewClient {

    private final SimpleWebView webView;

    public SimpleWebViewClient(SimpleWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        webView.loadUrl(url);
        return true;
    }
}
