/*
 * Wraps a HeaderBar created for the activity: titles are passed to it, and its back and right
 * buttons are found by id. setRightText needs the right button to be a TextView; it sets the text
 * and makes the button visible. getRightView returns that same view.
 */
package com.lorrivan.qcw.siji.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.widget.HeaderBar;

/**
 * 标题栏: 主版本的 HeaderBar (布局中的 @id/header, 返回键关闭界面)
 */
public class TitleBar {

    private final Activity activity;
    private final HeaderBar headerBar;

    public TitleBar(Activity activity) {
        this.activity = activity;
        this.headerBar = HeaderBar.create(activity);
    }

    public void setTitle(int resId) {
        setTitle(activity.getString(resId));
    }

    public void setTitle(String title) {
        headerBar.setTitle(title);
    }

    public View getLeftButton() {
        return headerBar.findViewById(R.id.btn_header_back);
    }

    public View getRightButton() {
        return headerBar.findViewById(R.id.btn_header_right);
    }

    public void setRightText(int resId) {
        TextView right = (TextView) getRightButton();
        right.setText(resId);
        right.setVisibility(View.VISIBLE);
    }

    public View getRightView() {
        return getRightButton();
    }
}
