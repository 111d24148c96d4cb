package cn.melvono.fk;

import com.lorrivan.qcw.siji.R;

/**
 * 控件的自定义属性 (res/values/attrs.xml, declare-styleable "MelWidget"): 0 列宽, 1 列表项样式
 */
public class AttrIds {

	public static final int[] WIDGET_ATTRS = R.styleable.MelWidget;
}
