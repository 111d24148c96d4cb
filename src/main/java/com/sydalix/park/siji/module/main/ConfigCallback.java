/*
 * Handles the page-URL config response for HomeActivity. On success the URL map is merged into
 * App.cityParams and written to the config cache file.
 */
package com.sydalix.park.siji.module.main;

import com.android.libs.io.ObjectFileUtil;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.net.GetPageUrlRes;

/**
 * 每日配置: 网页地址存入 App.cityParams, 并写入配置缓存文件 (一天内不再获取)
 */
class ConfigCallback implements ResponseCallback {
	private final HomeActivity activity;

	ConfigCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Ignored on failure or once the activity is finishing. putAll keeps any keys in
		// cityParams that this response does not contain.
		if (response.isSuccess() && !activity.isFinishing()) {
			GetPageUrlRes res = (GetPageUrlRes) response;
			App.getInstance().cityParams.putAll(res.urls);
			ObjectFileUtil.write(DataCache.getConfigFile(), res.urls);
		}
	}
}
