/*
 * Activity that shows a single web page under a title bar. Callers use start, which puts the url
 * and title into the Intent under the keys "url" and "title". onCreate reads them back with the
 * same keys, sets the title and loads the url into the SimpleWebView from the layout.
 */
package com.lorrivan.qcw.siji.plugin.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.util.IntentExtras;

public class SimpleWebActivity extends BaseActivity {
    private String title;
    private String url;

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, SimpleWebActivity.class);
        // Keys must match the ones read in onCreate, or the page opens with no url or title.
        IntentExtras.put(intent, "url", url);
        IntentExtras.put(intent, "title", title);

        activity.startActivity(intent);
    }

    private TitleBar titleBar;
    private SimpleWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web_simple);

        // The cast assumes the extras were stored as Strings, as start does.
        url = (String) IntentExtras.get(this, "url");
        title = (String) IntentExtras.get(this, "title");

        titleBar = new TitleBar(this);
        // The layout's webView element must be a SimpleWebView, or this cast fails.
        webView = (SimpleWebView) findViewById(R.id.webView);
        titleBar.setTitle(title);
        webView.loadUrl(url);
    }
}
