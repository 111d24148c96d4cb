// Stand-in for AMap navigation's listener (see AMapNavi): the callbacks the stand-in reports.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorInfo);

	void onStartNavi(int type);

	void onLocationChange(AMapNaviLocation location);

	void onArriveDestination();
}
