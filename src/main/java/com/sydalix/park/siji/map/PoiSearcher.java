/*
 * Looks up places by keyword with the AMap POI search, optionally limited to a city or area code,
 * and reports only the first hit. search starts an asynchronous query with this object as the
 * listener. onPoiSearched later passes the first item, or null when nothing came back, together
 * with the SDK error code, to the callback given to setCallback.
 */
package com.sydalix.park.siji.map;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 地点搜索: 按关键字(和城市/区域编码)查找,回调第一个结果
 */
public class PoiSearcher implements PoiSearch.OnPoiSearchListener {

	private Context context;
	private PoiSearchCallback callback;

	public PoiSearcher(Context context) {
		this.context = context;
	}

	public void setCallback(PoiSearchCallback callback) {
		this.callback = callback;
	}

	public void search(String keyword, String adcode) {
		// A null adcode becomes an empty string; page size 1 at page 0 asks for just the top
		// result.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", adcode == null ? "" : adcode);
		query.setPageSize(1);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int errCode) {
		// Results are dropped if no callback has been set yet.
		if (callback == null) {
			return;
		}
		PoiItem poi = null;
		// An empty or missing result list still reaches the callback, as a null item with the
		// error code.
		if (result != null && result.getPois() != null && result.getPois().size() > 0) {
			poi = result.getPois().get(0);
		}
		callback.onPoiResult(poi, errCode);
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int errCode) {
	}

	public interface PoiSearchCallback {
		void onPoiResult(PoiItem poi, int errCode);
	}
}
