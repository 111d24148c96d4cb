/*
 * Fills the park detail screen from the park-info reply. The loading dialog and the
 * pull-to-refresh state end first, whatever the outcome. On success it parses the park object,
 * stores it and its tag options on the activity, and fills each detail row through
 * ParkInfoActivity.setItemView before handing the tags to the tag grid.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 停车场详情: 加载后显示车位、营业时间、收费、位置标签和地址
 */
class ParkInfoLoadCallback implements ResponseCallback {

	private final ParkInfoActivity activity;
	private final LoadingDialog loadingDialog;
	private final LoadType loadType;

	ParkInfoLoadCallback(ParkInfoActivity activity, LoadingDialog loadingDialog, LoadType loadType) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.loadType = loadType;
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDialog.dismiss();
		// Ending the refresh before the success check keeps a failed refresh from leaving the
		// pull-to-refresh state running.
		activity.scrollView.onRefreshComplete();
		if (!response.isSuccess()) {
			ToastUtil.show(activity, response.getLocalMessage());
			return;
		}
		ParkInfo park = ParkInfo.parse(((ServiceResult) response).content.optJSONObject("park"));
		activity.parkInfo = park;
		activity.tags = park.tagOptions;
		activity.parkNameView.setText(park.name);
		// Each row takes an icon, a label, a value and a hint string id; rows pass -1 where the
		// tag row passes its hint, and the last flag is true only for the charge, tag and address
		// rows.
		ParkInfoActivity.setItemView(activity.distanceView, R.drawable.ic_park_distance, R.string.park_distance, park.distance, -1, false);
		ParkInfoActivity.setItemView(activity.placeView, R.drawable.ic_park_place, R.string.park_places, text(park.places), -1, false);
		ParkInfoActivity.setItemView(activity.idlePlaceView, R.drawable.ic_park_place, R.string.park_idle_places, text(park.idlePlaces), -1, false);
		ParkInfoActivity.setItemView(activity.businessTimeView, R.drawable.ic_park_time, R.string.park_business_time, park.businessTime, -1, false);
		ParkInfoActivity.setItemView(activity.chargeView, R.drawable.ic_park_charge, R.string.park_charge, park.priceText, -1, true);
		ParkInfoActivity.setItemView(activity.chargeDescView, R.drawable.ic_park_charge, R.string.park_charge_desc, park.chargeDesc, -1, false);
		// The tag row shows no value, only the add-tag hint, and both this row and the address row
		// are looked up by id instead of through an activity field.
		ParkInfoActivity.setItemView(activity.findViewById(R.id.inc_tag), R.drawable.ic_park_tag, R.string.park_tags, null, R.string.park_tag_add_hint, true);
		ParkInfoActivity.setItemView(activity.findViewById(R.id.inc_address), R.drawable.ic_park_address, R.string.park_address, park.address, -1, true);
		activity.tagAdapter.setTags(park.tags);
		// Tags are given to the adapter before it is attached, so the grid draws the new list.
		activity.tagGridView.setAdapter(activity.tagAdapter);
	}

	/**
	 * Turns a count into text, keeping null as null rather than letting String.valueOf produce the
	 * word "null"; e.g. 12 becomes "12".
	 */
	private static String text(Integer number) {
		return number == null ? null : String.valueOf(number);
	}
}
