package com.lorrivan.qcw.siji.common.listener;

import android.view.View;

/**
 * 列表项的点击
 */
public interface DataProvider {

    void onItemClick(View v, int position);
}
