/*
 * Loads nearby parks off the main thread and delivers them on it. onLoadStart runs at once on the
 * caller's thread, then a new thread loads the parks for the current position and sorts them by
 * distance. A main-looper Handler then stores a copy in App.parkList and passes the list to the
 * listener.
 */
package com.sydalix.park.siji.module.pay;

import android.os.Handler;
import android.os.Looper;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.text.ParkListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地城市车场文件加载附近车场(按距离排序),同时作为车场搜索的数据(App.parkList)
 */
public class ParkDataLoader {

	private static ParkDataLoader instance;

	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ParkDataLoader getInstance() {
		if (instance == null) {
			instance = new ParkDataLoader();
		}
		return instance;
	}

	public void loadParks(final ParkDataListener listener) {
		listener.onLoadStart();
		// Coordinates are read once on the calling thread, so the search uses the position at the
		// time of the call.
		final double latitude = App.getInstance().latitude;
		final double longitude = App.getInstance().longitude;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PayOnLineParks.ParkItem> parks = ParkListUtil.sortByDistance(
						ParkListUtil.loadNearbyParks(latitude, longitude));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// App.parkList gets its own copy, so later changes the listener makes to
						// its list do not reach it.
						App.getInstance().parkList = new ArrayList<PayOnLineParks.ParkItem>(parks);
						listener.onParksLoaded(parks);
					}
				});
			}
		}).start();
	}

	public interface ParkDataListener {
		void onLoadStart();

		void onParksLoaded(List<PayOnLineParks.ParkItem> parks);
	}
}
