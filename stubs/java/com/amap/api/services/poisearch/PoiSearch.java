// Stand-in for AMap services' com.amap.api.services.poisearch.PoiSearch (AMap cloud unreachable): keyword search
// in the stand-in's place list (core.PlaceList): places whose name contains the query, those in the query's city
// (name, city code or adcode) first, one page of pageSize from page pageNum (counted from 0). Delivered on the main
// looper to onPoiSearched with code 0. A blank query finds nothing.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {

		private final String query;

		private final String city;

		private int pageSize = 20;

		private int pageNum;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Query query;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<PlaceList.Place> found = query.query == null || query.query.trim().length() == 0
				? new ArrayList<PlaceList.Place>() : PlaceList.search(query.query, query.city);
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		int from = query.pageNum * query.pageSize;
		for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
			PlaceList.Place place = found.get(i);
			PoiItem item = new PoiItem(place.id, place.getPoint(), place.name, place.getAddress());
			item.setCityName(place.city);
			item.setAdCode(place.adcode);
			pois.add(item);
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(pois), 0);
				}
			}
		});
	}
}
