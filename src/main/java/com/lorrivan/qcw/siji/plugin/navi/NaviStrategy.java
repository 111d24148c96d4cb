package com.lorrivan.qcw.siji.plugin.navi;

import com.amap.api.navi.AMapNavi;

/**
 * 导航的路线规划方式
 */
public class NaviStrategy {

	/** 驾车: 默认策略 */
	public static final int DRIVE_STRATEGY = AMapNavi.DrivingDefault;
}
