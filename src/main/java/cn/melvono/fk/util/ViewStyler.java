/*
 * Copies only the background attribute of a style resource onto a view, and leaves the view's
 * background unchanged when the style defines none.
 */
package cn.melvono.fk.util;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 在代码中给视图套用样式: 样式中的背景
 */
public class ViewStyler {

	public static void applyStyle(View view, int styleResId) {
		TypedArray array = view.getContext().obtainStyledAttributes(styleResId, new int[] {android.R.attr.background});
		if (array.hasValue(0)) {
			view.setBackgroundDrawable(array.getDrawable(0));
		}
		array.recycle();
	}
}
