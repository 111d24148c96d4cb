// Stand-in for com.android.libs.util.DensityUtil (library not served): dp -> px with the context's density.
// dp2px, dip2px and toPixels are the names this class's callers use for the same conversion.
package com.android.libs.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int toPixels(Context context, float dp) {
		return dpToPx(context, dp);
	}
}
