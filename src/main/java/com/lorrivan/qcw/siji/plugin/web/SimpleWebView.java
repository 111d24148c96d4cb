/*
 * WebView that enables JavaScript, file access and built-in zoom while hiding the on-screen zoom
 * buttons. Both constructors call initSettings. From Honeycomb on, the buttons are hidden through
 * setDisplayZoomControls(false). On older releases, reflection replaces the private
 * mZoomButtonsController field with a controller whose zoom controls are GONE.
 */
package com.lorrivan.qcw.siji.plugin.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

public class SimpleWebView extends WebView {

    public SimpleWebView(Context context) {
        super(context);
        initSettings();
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        // 加载及缩放设置
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setAllowFileAccess(true);// 设置可以访问文件
        // Built-in zoom is kept on for gestures; only the buttons are hidden below.
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮

        // Installed on every instance, since initSettings runs from both constructors.
        setWebViewClient(new SimpleWebViewClient(this));

        // 隐藏缩放按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        } else {
            // Every reflection failure is caught and ignored, so on such a device the zoom buttons
            // stay visible and construction still succeeds.
            try {
                // 获取WebView中的mZoomButtonsController字段
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                field.setAccessible(true);

                // 实例化mZoomButtonsController
                ZoomButtonsController zoomController = new ZoomButtonsController(this);
                // Hiding the controls on the replacement controller is what keeps the buttons off
                // screen once it is swapped in.
                zoomController.getZoomControls().setVisibility(View.GONE);

                try {
                    // 将mZoomButtonsController替换为隐藏了缩放控件的实例
                    field.set(this, zoomController);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            }
        }

    }
}
