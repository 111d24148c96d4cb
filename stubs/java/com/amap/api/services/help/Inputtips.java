// Stand-in for AMap services' com.amap.api.services.help.Inputtips (AMap cloud unreachable): input tips from the
// stand-in's place list (core.PlaceList): the places whose name contains the keyword, those in the given city
// (name, city code or adcode) first. Delivered on the main looper with error code 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int errCode);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (PlaceList.Place place : PlaceList.search(keyword, city)) {
			tips.add(new Tip(place.name, place.province + place.city + place.district, place.adcode, place.getPoint()));
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetInputtips(tips, 0);
				}
			}
		});
	}
}
