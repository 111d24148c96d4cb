/*
 * Returns the version name held by the running App singleton; the context argument is never read.
 */
package cn.melvono.fk.util;

import android.content.Context;

import com.sydalix.park.siji.App;

/**
 * 应用信息
 */
public class AppInfoUtils {

	/** 版本名称: 主版本启动时读取的 (App.versionName) */
	public static String getVersionName(Context context) {
		return App.getInstance().versionName;
	}
}
