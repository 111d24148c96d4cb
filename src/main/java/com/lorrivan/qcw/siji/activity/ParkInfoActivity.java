/*
 * Shows the details of one parking lot, identified by the park code and distance that start puts
 * in the Intent. onCreate binds the item views and registers this activity as click and pull-down
 * listener, then loadParkInfo(LOAD) asks ParkApi for the data through a ParkInfoLoadCallback that
 * receives this activity. A pull-down reloads through the same path with REFRESH. parkInfo is
 * never assigned in this class, yet the click handlers and submitCorrection read its id and
 * coordinates, so they rely on it being filled before they run. Returning from the tag screen with
 * request code 1 triggers a full reload.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.ParkInfoTagAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.activity.widget.CollectErrorDialog;
import com.lorrivan.qcw.siji.activity.widget.ShareDialog;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.util.StringUtils;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.OnPullDownListener;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PtrScrollView;
import com.lorrivan.qcw.siji.widget.UnscrollGridView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;

public class ParkInfoActivity extends
		BaseActivity
		implements
			View.OnClickListener,
			OnPullDownListener {

	/**
	 * 启动停车场信息界面
	 * 
	 * @param activity
	 *            activity
	 * @param parkCode
	 *            停车场id
	 * @param distance
	 *            距离
	 */
	public static void start(Activity activity, String parkCode, long distance) {
		Intent intent = new Intent(activity, ParkInfoActivity.class);
		// Both extras are read back in onCreate under these same keys; distance is boxed here and
		// unboxed there as a Long.
		IntentExtras.put(intent, "park_code", parkCode);
		IntentExtras.put(intent, "distance", distance);
		activity.startActivity(intent);
	}

	/**
	 * 设置信息条目，文本为空且无提示时隐藏条目
	 */
	static void setItemView(View itemView, int iconRes, int labelRes,
			String text, int hintRes, boolean showOpen) {
		// -1 serves as the "no resource" value for labelRes and hintRes. Text "" with hintRes -1
		// hides the row, but text "" with a real hint still shows it, with the hint in place of
		// text.
		if (StringUtils.isEmpty(text) && hintRes == -1) {
			itemView.setVisibility(View.GONE);
		} else {
			ImageView iconView = (ImageView) itemView.findViewById(R.id.iconView);
			TextView labelView = (TextView) itemView.findViewById(R.id.labelView);
			TextView textView = (TextView) itemView.findViewById(R.id.textView);
			ImageView openView = (ImageView) itemView.findViewById(R.id.openView);
			iconView.setImageResource(iconRes);
			if (labelRes != -1) {
				labelView.setText(labelRes);
			}
			// A null text leaves whatever text the row already had, since the view is not cleared.
			if (text != null) {
				textView.setText(text);
			}
			if (hintRes != -1) {
				textView.setHint(hintRes);
			}
			// INVISIBLE rather than GONE keeps the arrow's space, so rows with and without the
			// arrow keep the same layout.
			openView.setVisibility(showOpen ? View.VISIBLE : View.INVISIBLE);
			itemView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交停车场纠错信息
	 */
	static void submitCorrection(ParkInfoActivity activity, String content) {
		// The dialog is shown before the request starts and is handed to the callback along with
		// the activity.
		LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.show(R.string.waiting);
		CorrectionSubmitCallback submitCallback = new CorrectionSubmitCallback(
				activity, loadingDialog);
		// Dereferences parkInfo, so a correction can only be submitted after the park data has
		// been set.
		long parkId = activity.parkInfo.id;
		new ParkApi(activity).submitCorrection(activity, parkId, content,
				submitCallback);
	}
	
	/** TitleBar **/
	private TitleBar titleBar;
	/** 滚动布局 **/
	PtrScrollView scrollView;
	/** 滚动渲染布局 **/
	LinearLayout scrollBody;
	/** 停车场名称 **/
	TextView parkNameView;
	/** 距离 **/
	View distanceView;
	/** 车位数 **/
	View placeView;
	/** 空闲车位数 **/
	View idlePlaceView;
	/** 营业时间 **/
	View businessTimeView;
	/** 计费标准 **/
	View chargeView;
	/** 计费描述 **/
	View chargeDescView;
	/** 停车场位置标签-父布局 **/
	private View tagView;
	/** 停车场位置标签-GridView **/
	UnscrollGridView tagGridView;
	/** 停车场位置标签-GridViewAdapter **/
	ParkInfoTagAdapter tagAdapter;
	/** 停车场地址 **/
	private View addressView;
	/** 停车场地址-TextView **/
	TextView addressText;
	/** 去这里 **/
	private Button goButton;
	/** 纠错 **/
	private Button collectErrorButton;
	/** 分享 **/
	private Button shareButton;
	
	/** 停车场id **/
	private String parkCode;
	/** 距离 **/
	private long distance;
	
	/** 停车场信息 **/
	ParkInfo parkInfo;
	
	/** 停车场位置标签集合 **/
	ArrayList tags;
	/** 纠错对话框 **/
	CollectErrorDialog collectErrorDialog;
	/** 分享对话框 **/
	private ShareDialog shareDialog;
		
	/**
	 * 加载停车场信息
	 * 
	 * @param loadType
	 *            加载类型
	 */
	private void loadParkInfo(LoadType loadType) {
		// A new dialog is made on every call, even for REFRESH, where it is never shown; the
		// callback always gets one.
		LoadingDialog loadingDialog = new LoadingDialog(this);
		// Only the first load and reloads show the blocking dialog. A pull-down refresh relies on
		// the scroll view's own indicator.
		if (loadType == LoadType.LOAD) {
			loadingDialog.show(R.string.loading);
		}
		ParkInfoLoadCallback loadCallback = new ParkInfoLoadCallback(this,
				loadingDialog, loadType);
		new ParkApi(this).loadParkInfo(this, parkCode, distance, loadCallback);
	}

	@Override
	public final void onRefresh() {
		loadParkInfo(LoadType.REFRESH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Request code 1 matches ParkTagAddActivity.start's startActivityForResult, so coming
			// back from adding tags reloads with the dialog. resultCode is not checked; only a
			// null result Intent skips the reload.
			switch (requestCode) {
			case 1:
				loadParkInfo(LoadType.LOAD);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// 导航
		if (v.getId() == R.id.inc_address) {
			// The start point is the device's current position from LocationProvider. The end
			// point is parsed from parkInfo's string coordinates, so a null or non-numeric value
			// throws here (NullPointerException or NumberFormatException). A null trackId is
			// passed.
			ParkRouteActivity.start(this, parkInfo.id,
					LocationProvider.getInstance(this).getLatitude(), LocationProvider.getInstance(this)
							.getLongitude(), Double.parseDouble(parkInfo.latitude),
					Double.parseDouble(parkInfo.longitude), null);
		// 计费规则
		} else if (v.getId() == R.id.inc_charge) {
			ParkChargeStandardActivity.start(this, parkInfo);
		// 停车场标签
		} else if (v.getId() == R.id.inc_tag) {
			// Hands over the current tag list; the tag screen converts each element to a String.
			ParkTagAddActivity.start(this, parkInfo.id, tags);
		// 去这里
		} else if (v.getId() == R.id.btn_go) {
			ParkRouteActivity.start(this, parkInfo.id,
					LocationProvider.getInstance(this).getLatitude(), LocationProvider.getInstance(this)
							.getLongitude(), Double.parseDouble(parkInfo.latitude),
					Double.parseDouble(parkInfo.longitude), null);
			// Unlike the address row, "go" closes this screen after opening the route screen.
			finish();
		// 纠错
		} else if (v.getId() == R.id.btn_collect_error) {
			// The dialog and its listener are created on the first tap and reused for later taps.
			if (collectErrorDialog == null) {
				collectErrorDialog = new CollectErrorDialog(this);
				collectErrorDialog.setListener(new CollectErrorCallback(this));
			}
			collectErrorDialog.show(ParkInfoActivity.this);
		// 分享
		} else if (v.getId() == R.id.btn_share) {
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
				shareDialog.setListener(new ShareCallback(this));
			}
			shareDialog.show(ParkInfoActivity.this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_info);

		parkCode = (String) IntentExtras.get(this, "park_code");
		// The cast unboxes a Long, so the "distance" extra must be present and of type Long, as
		// start guarantees.
		distance = (Long) IntentExtras.get(this, "distance");

		// TitleBar
		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.park_detail);

		// 滚动布局
		scrollView = (PtrScrollView) findViewById(R.id.scrollView);
		scrollView.setRefreshListener(this);
		// The refresh listener is set before setup.
		scrollView.setupPullToRefresh();

		// 滚动渲染布局
		scrollBody = (LinearLayout) findViewById(R.id.lyt_scroll_body);
		// 停车场名称
		parkNameView = (TextView) findViewById(R.id.tv_park_name);
		// 距离
		distanceView = findViewById(R.id.inc_distance);
		// 车位数
		placeView = findViewById(R.id.inc_place);
		// 空闲车位数
		idlePlaceView = findViewById(R.id.inc_idle_place);
		// 营业时间
		businessTimeView = findViewById(R.id.inc_business_time);
		// 计费标准
		chargeView = findViewById(R.id.inc_charge);
		// 计费描述
		chargeDescView = findViewById(R.id.inc_charge_desc);
		// 停车场位置标签
		tagView = findViewById(R.id.inc_tag);
		tagGridView = (UnscrollGridView) findViewById(R.id.gv_tag);
		tagAdapter = new ParkInfoTagAdapter(this);
		// 停车场地址
		addressView = findViewById(R.id.inc_address);
		addressText = (TextView) addressView
				.findViewById(R.id.textView);
		// 去这里
		goButton = (Button) findViewById(R.id.btn_go);
		// 纠错
		collectErrorButton = (Button) findViewById(R.id.btn_collect_error);
		// 分享
		shareButton = (Button) findViewById(R.id.btn_share);

		// 添加点击事件
		addressView.setOnClickListener(ParkInfoActivity.this);
		chargeView.setOnClickListener(ParkInfoActivity.this);
		chargeView.setClickable(true);
		tagView.setOnClickListener(ParkInfoActivity.this);
		collectErrorButton.setOnClickListener(ParkInfoActivity.this);
		shareButton.setOnClickListener(ParkInfoActivity.this);
		goButton.setOnClickListener(ParkInfoActivity.this);

		// Runs last, after every view and the adapter exist, because the load callback receives
		// this activity with all its fields.
		loadParkInfo(LoadType.LOAD);
	}
}
