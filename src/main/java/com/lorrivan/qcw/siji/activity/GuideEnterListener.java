/*
 * Click handler for the guide's last page that hands control to GuideActivity.enterHome.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

/**
 * 引导页最后一页的点击: 进入首页
 */
class GuideEnterListener implements View.OnClickListener {

    private final GuideActivity activity;

    GuideEnterListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enterHome();
    }
}
