/*
 * Contract for objects that free their resources when release is called.
 */
package com.lorrivan.qcw.siji.common.callback;

/**
 * 需要在界面关闭时释放的资源
 */
public interface Releasable {

    void release();
}
