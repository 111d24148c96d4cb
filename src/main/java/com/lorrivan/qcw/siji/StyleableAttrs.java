package com.lorrivan.qcw.siji;

/**
 * 控件的自定义属性 (res/values/attrs.xml, declare-styleable "LorWidget"): EditTextArea 用 1-4
 */
public class StyleableAttrs {

	public static final int[] VIEW_ATTRS = R.styleable.LorWidget;
}
