/*
 * Selectable location tag: a fixed name plus a mutable checked flag that starts false.
 */
package com.lorrivan.qcw.siji.activity.adapter;

/**
 * 可选的停车场位置标签
 */
public class TagItem {

	public final String name;
	public boolean checked;

	public TagItem(String name) {
		this.name = name;
	}
}
