// Stand-in for AMap navigation's view options (see AMapNavi): the settings the app makes, kept.
package com.amap.api.navi;

public class AMapNaviViewOptions {

	private boolean settingMenuEnabled;
	private boolean reCalculateRouteForYaw;
	private boolean reCalculateRouteForTrafficJam;
	private boolean trafficInfoUpdateEnabled;
	private boolean cameraInfoUpdateEnabled;
	private boolean screenAlwaysBright;

	public void setSettingMenuEnabled(boolean enabled) {
		settingMenuEnabled = enabled;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
		reCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		reCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		trafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		cameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean enabled) {
		screenAlwaysBright = enabled;
	}

	public boolean isScreenAlwaysBright() {
		return screenAlwaysBright;
	}
}
