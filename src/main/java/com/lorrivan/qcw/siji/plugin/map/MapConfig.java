/*
 * Holds one shared, eagerly created MapConfig that getInstance returns.
 */
package com.lorrivan.qcw.siji.plugin.map;

/**
 * 地图配置 (首页地图取用它的实例)
 */
public class MapConfig {

	private static final MapConfig INSTANCE = new MapConfig();

	public static MapConfig getInstance() {
		return INSTANCE;
	}
}
