/*
 * Immutable holder for one flag that tells whether notifications are received.
 */
package com.lorrivan.qcw.siji.activity.adapter;

/**
 * 通知设置的一项: 是否接收通知
 */
public class NotificationItem {

	public final boolean enabled;

	public NotificationItem(boolean enabled) {
		this.enabled = enabled;
	}
}
