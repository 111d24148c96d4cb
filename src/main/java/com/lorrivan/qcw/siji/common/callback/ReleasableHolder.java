/*
 * Declares the add and remove calls for Releasable listeners kept by a holder.
 */
package com.lorrivan.qcw.siji.common.callback;

/**
 * 管理界面资源的监听器，界面关闭时释放
 */
public interface ReleasableHolder {

    void addListener(Releasable listener);

    void removeListener(Releasable listener);
}
