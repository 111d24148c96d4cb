package cn.melvono.fk.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 列表底部视图的容器
 */
public class FooterContainer extends LinearLayout {

	public FooterContainer(Context context) {
		super(context);
	}
}
