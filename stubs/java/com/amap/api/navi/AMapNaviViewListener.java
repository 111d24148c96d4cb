// Stand-in for AMap navigation's view listener (see AMapNavi).
package com.amap.api.navi;

public interface AMapNaviViewListener {

	/** The user left the navigation. */
	void onNaviCancel();
}
