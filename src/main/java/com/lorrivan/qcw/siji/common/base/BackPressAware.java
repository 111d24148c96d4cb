/*
 * Lets a view take over the handling of the back key through handleBack.
 */
package com.lorrivan.qcw.siji.common.base;

/**
 * 自己处理返回键的视图
 */
public interface BackPressAware {

    void handleBack();
}
