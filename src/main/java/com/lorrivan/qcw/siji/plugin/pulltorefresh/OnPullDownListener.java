/*
 * Callback that runs when the user pulls a list down to refresh it.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

/**
 * 下拉刷新监听
 */
public interface OnPullDownListener {

    void onRefresh();
}
