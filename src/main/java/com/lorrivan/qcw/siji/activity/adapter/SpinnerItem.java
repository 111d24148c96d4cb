/*
 * Named dropdown choice with an optional Long value; the one-argument constructor leaves value
 * null.
 */
package com.lorrivan.qcw.siji.activity.adapter;

/**
 * 下拉选择的一项: 名称和它的值
 */
public class SpinnerItem {

	public final String name;
	public final Long value;

	public SpinnerItem(String name, Long value) {
		this.name = name;
		this.value = value;
	}

	public SpinnerItem(String name) {
		this(name, null);
	}
}
