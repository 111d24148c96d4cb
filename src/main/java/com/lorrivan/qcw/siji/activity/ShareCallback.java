/*
 * Share listener for the park detail screen. It uses the park's name as the title and its address
 * as the content, and links to UrlConfig.baseUrl. The share goes to shareToTimeline when timeline
 * is true and to shareToWeixin otherwise.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.activity.widget.ShareDialog;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.data.ShareUtil;

/**
 * 停车场详情: 把停车场分享到微信
 */
class ShareCallback implements ShareDialog.OnShareListener {

	private final ParkInfoActivity activity;

	ShareCallback(ParkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShare(boolean timeline) {
		String title = activity.parkInfo.name;
		String content = activity.parkInfo.address;
		if (timeline) {
			ShareUtil.shareToTimeline(activity, title, content, UrlConfig.baseUrl);
		} else {
			ShareUtil.shareToWeixin(activity, title, content, UrlConfig.baseUrl);
		}
	}
}
