/*
 * Wires up an activity's header. The constructor looks up the title and right button and makes the
 * left button toggle the sliding menu. setup shows the right button and fills the title with the
 * city selected in LocationProvider; update and refresh both read that city again.
 */
package com.lorrivan.qcw.siji.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.base.BaseFragmentActivity;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 首页(地图、列表)的标题栏: 左边打开侧滑菜单, 标题是所选的城市, 右边切换地图/列表
 */
public class MapHeader implements View.OnClickListener {

    private final Activity activity;
    private final TextView titleView;
    private final ImageView rightButton;

    public MapHeader(Activity activity) {
        this.activity = activity;
        titleView = (TextView) activity.findViewById(R.id.tv_header_title);
        rightButton = (ImageView) activity.findViewById(R.id.header_right);
        activity.findViewById(R.id.header_left).setOnClickListener(this);
    }

    public void setup() {
        showRightButton();
        update();
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    /** 标题: 所选的城市 */
    public void update() {
        titleView.setText(LocationProvider.getInstance(activity).getSelectedCity());
    }

    public void refresh() {
        update();
    }

    /**
     * The cast requires the host activity to be a BaseFragmentActivity; any other activity throws
     * ClassCastException when the left button is tapped.
     */
    @Override
    public void onClick(View v) {
        ((BaseFragmentActivity) activity).getSlidingMenu().toggle();
    }
}
