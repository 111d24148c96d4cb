/*
 * Shows one message's content as a web page under a title bar. start puts the URL into the
 * launching intent under the key "url". onCreate reads it back under that same key and hands it to
 * the layout's SimpleWebView.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebView;
import com.lorrivan.qcw.siji.util.IntentExtras;

/**
 * 消息内容显示
 */
public class MessageInfoActivity extends BaseActivity {

    private TitleBar titleBar;
    private SimpleWebView webView;
    private String url;

    /**
     * The address travels only in the intent, so the activity has no other source for the page it
     * shows.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, MessageInfoActivity.class);
        IntentExtras.put(intent, "url", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);

        // Must use the same key that start writes.
        url = (String) IntentExtras.get(this, "url");

        // 设置顶部标题栏
        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.menu_message);

        webView = (SimpleWebView) findViewById(R.id.webView);
        webView.loadUrl(url);
    }
}
