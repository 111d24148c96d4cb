/*
 * Lets the user pick a park for online payment from two lists: the user's common parks, fetched
 * from the server, and nearby parks, loaded after each location callback. onCreate wires the
 * views, requests the common parks and registers a LocationReceiver. It binds the App's location
 * service only if coarse location is granted. The receiver's callback records success in
 * locationFailed and calls loadNearbyParks. When location succeeded, the loaded parks are revealed
 * by showMoreParks. A row tap is turned into a PayOnLineParks.ParkItem and dispatched by the
 * pay_type extra. Tapping the address bar retries location after a failure.
 */
package com.sydalix.park.siji.module.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.LocationReceiver;
import com.sydalix.park.siji.net.GetCommonGoParkRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.EmptyView;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.MyListView;
import com.sydalix.park.siji.zxing.activity.CaptureActivity;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class ParkListForSelectActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	// The full result from ParkDataLoader. displayedParks is the leading part of it that
	// nearbyAdapter shows.
	private List<PayOnLineParks.ParkItem> nearbyParks = new ArrayList<PayOnLineParks.ParkItem>();
	private List<PayOnLineParks.ParkItem> displayedParks = new ArrayList<PayOnLineParks.ParkItem>();
	private ParkListAdapter nearbyAdapter;
	private ParkListForCommonAdapter historyAdapter;
	private Thread workerThread;
	private LocationReceiver locationReceiver;
	private View addressLayout;
	private TextView addressText;
	private MyListView nearbyListView;
	// The list object is shared with historyAdapter, so it is only ever appended to.
	private List<ParkListForCommonAdapter.ParkItem> historyParks = new ArrayList<ParkListForCommonAdapter.ParkItem>();
	// Set by the permission check, the permission result and every location callback. It decides
	// whether loaded nearby parks are shown and whether an address-bar tap retries.
	private boolean locationFailed = false;
	private ConfirmDialog permissionDialog;
	// A final field with a constant initializer is a compile-time constant, which the switch case
	// label in onRequestPermissionsResult requires.
	private final int permissionRequestCode = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_list_for_select);
		
		initViews();
		loadCommonParks();
		// Registers the receiver before the permission check. Its callback is what eventually
		// triggers loading the nearby parks.
		startLocation();
		
		if(checkLocationPermission()){
			App.getInstance().bindLocationService(false);
		}else{
			// Without permission, shows the failure text and sets iv_progress visible and
			// bar_addres gone. The permission result and retry paths use this same failure state.
			addressText.setText("定位失败，请刷新重试");
			findViewById(R.id.iv_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.bar_addres).setVisibility(View.GONE);
		}
	}

	//返回是否有定位权限
	private boolean checkLocationPermission() {
		// When not granted, marks locationFailed and either asks the system again or shows the
		// dialog whose left button opens this app's settings page. It returns false in both cases
		// before any answer arrives; the answer comes later in onRequestPermissionsResult.
		// shouldShowRequestPermissionRationale is also false before the permission was ever
		// requested, so the first refusal check shows the dialog.
		boolean isHaveLocationPermission = true;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			locationFailed = true;
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
						permissionRequestCode);
			} else {
				// 不再提示权限时的展示对话框
				showPermissionDialog("请在设置中开启[车位管家]定位服务，以便能够给你定位附近的停车场",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package",
										ParkListForSelectActivity.this.getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
							}
						});
			}
			isHaveLocationPermission = false;
		} else {
			locationFailed = false;
		}
		return isHaveLocationPermission;
	}

	private void showPermissionDialog(String tips, final OnClickListener onClickListener) {
		// The dialog is built once. Later calls reuse it, so the tips and the listener from the
		// first call stay in effect.
		if (permissionDialog == null) {
			permissionDialog = new ConfirmDialog(this);
			permissionDialog.setCanceledOnTouchOutside(false);
			permissionDialog.setRightButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCompat
							.requestPermissions(ParkListForSelectActivity.this,
									new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
									permissionRequestCode);
				}
			});
			permissionDialog.setTitle("定位服务已关闭");
			permissionDialog.setMessage(tips);
			permissionDialog.setLeftButton("去设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes a null view; the settings listener given in checkLocationPermission
					// ignores its argument.
					onClickListener.onClick(null);
				}
			});
		}
		permissionDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode:
				// An empty result array counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					addressText.setText("正在定位，请稍候");
					findViewById(R.id.bar_addres).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_progress).setVisibility(View.GONE);
					// startLocation unregisters any earlier receiver first, so only one stays
					// registered after a grant.
					startLocation();
					App.getInstance().bindLocationService(false);
					locationFailed = false;
				} else {
					locationFailed = true;
					addressText.setText("定位失败，请刷新重试");
					findViewById(R.id.iv_progress).setVisibility(View.VISIBLE);
					findViewById(R.id.bar_addres).setVisibility(View.GONE);
					App.showToast("用户已取消定位权限");
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void loadCommonParks() {
		showProgress(R.string.waiting);
		ApiClient.queryCommonParks(UserSession.getUserId(),
				new ResponseCallback() {
					@Override
					public void onResponse(BaseResponse response) {
						// The progress dialog shown above is dismissed on both success and
						// failure.
						dismissProgress();
						if (response.isSuccess()) {
							GetCommonGoParkRes commonRes = (GetCommonGoParkRes) response;
							showCommonParks(commonRes);
						} else
							App.showToast(response.getLocalMessage());
					}
				});
	}

	private void showCommonParks(GetCommonGoParkRes commonRes) {
		// Rows are copied field by field into adapter items and appended without clearing. The
		// list stays unchanged when the server returns no rows.
		if (commonRes.rows.size() > 0) {
			findViewById(R.id.tv_common_park).setVisibility(View.VISIBLE);
			List<ParkListForCommonAdapter.ParkItem> items = new ArrayList<ParkListForCommonAdapter.ParkItem>();
			for (int i = 0; i < commonRes.rows.size(); i++) {
				ParkListForCommonAdapter.ParkItem item = new ParkListForCommonAdapter.ParkItem();
				item.parkId = commonRes.rows.get(i).parkId;
				item.name = commonRes.rows.get(i).name;
				item.address = commonRes.rows.get(i).address;
				items.add(item);
			}
			historyParks.addAll(items);
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void loadNearbyParks() {
		ParkDataLoader.getInstance().loadParks(new ParkDataLoader.ParkDataListener() {

			@Override
			public void onLoadStart() {
				showProgress(R.string.waiting);
			}

			@Override
			public void onParksLoaded(List<PayOnLineParks.ParkItem> parks) {
				// Sets the empty view for a null or empty result. nearbyParks is only replaced
				// when the result is non-null.
				if (parks == null || parks.size() == 0) {
					EmptyView emptyView = new EmptyView(
							ParkListForSelectActivity.this, "暂无停车场信息");
					EmptyViewHelper.setEmptyView(nearbyListView, emptyView);
				}
				if (parks != null) {
					nearbyParks.clear();
					nearbyParks.addAll(parks);
					// After a failed location the data is kept but not shown.
					if(!locationFailed){
						findViewById(R.id.tv_distance_park).setVisibility(
								View.VISIBLE);
						showMoreParks();
					}
				}
				dismissProgress();
			}
		});
	}

	private void startLocation() {
		// Calls come from onCreate, a permission grant and a retry tap. Unregistering first keeps
		// a single receiver registered.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
		this.locationReceiver = new LocationReceiver(new LocationReceiver.LocationCallback() {
			@Override
			public void onLocation(double lat, double lon, String address,
					boolean success) {
				// Every callback, failed or not, loads nearby parks; a failure only keeps them
				// hidden through locationFailed.
				locationFailed = !success;
				if (success) {
					addressLayout.setVisibility(View.GONE);
					nearbyListView.setVisibility(View.VISIBLE);
				} else {// 定位不成功
					addressText.setText("定位失败，请刷新重试");
					findViewById(R.id.iv_progress).setVisibility(View.VISIBLE);
					findViewById(R.id.bar_addres).setVisibility(View.GONE);
				}

				loadNearbyParks();
			}
		});
		locationReceiver.register(this);
	}

	// Reveals the next four nearby parks, or all of them once four or fewer remain. With 10 parks:
	// 0 shown becomes 4 (indexes 0–3), then 8; at 8 shown, 8+4 ≥ 10, so all 10 are copied. With 3
	// parks, 0+4 ≥ 3 copies all 3 at once. displayedParks is not cleared on reload, so each load
	// extends it from its current size.
	private void showMoreParks() {
		int totalShowed = displayedParks.size();

		if (totalShowed < nearbyParks.size()) {
			if (totalShowed + 4 >= nearbyParks.size()) {
				displayedParks.clear();
				displayedParks.addAll(nearbyParks);
			} else {
				displayedParks.add(nearbyParks.get(totalShowed));
				displayedParks.add(nearbyParks.get(totalShowed + 1));
				displayedParks.add(nearbyParks.get(totalShowed + 2));
				displayedParks.add(nearbyParks.get(totalShowed + 3));
			}
			nearbyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			workerThread = null;
		}

		// Unregisters here so the receiver does not stay registered after the activity is gone.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	private void initViews() {
		HeaderBar.create(this).setTitle("便捷支付")
				.setImageTextButton("扫一扫", R.drawable.btn_usecoupons_help1_selector, this);
		
		nearbyListView = (MyListView) findViewById(R.id.lv_parks);
		nearbyListView.setOnItemClickListener(this);
		nearbyAdapter = new ParkListAdapter(displayedParks);
		nearbyListView.setAdapter(nearbyAdapter);

		MyListView historyLV = (MyListView) findViewById(R.id.lv_history_parks);
		historyAdapter = new ParkListForCommonAdapter(this, historyParks);
		historyLV.setAdapter(historyAdapter);
		historyLV.setOnItemClickListener(this);

		addressLayout = findViewById(R.id.lyt_address);
		addressText = (TextView) findViewById(R.id.tv_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_image_text:
			startActivity(CaptureActivity.newIntent(this));
			break;
		case R.id.tv_park_search:
			// Search only opens once the App's park list has entries, because the search screen
			// filters only that list. The ticket_id and pay_type extras are passed on unchanged.
			if(App.getInstance().parkList!=null&&App.getInstance().parkList.size()>0){
				Intent intent= getIntent();
				int goBack = intent.getIntExtra("pay_type", 1);
				startActivity(ParkListForSearchActivity.createIntent(this,intent.getLongExtra("ticket_id", -1), goBack));
			}
			break;
		case R.id.lyt_address:
			// The tap only retries after a failure. On success the callback has already hidden
			// this layout.
			if(locationFailed){
				if(checkLocationPermission()){
					startLocation();
					App.getInstance().bindLocationService(false);
					addressText.setText("正在定位，请稍候");
					findViewById(R.id.iv_progress).setVisibility(View.GONE);
					findViewById(R.id.bar_addres).setVisibility(View.VISIBLE);
				}else{
					addressText.setText("定位失败，请刷新重试");
					findViewById(R.id.iv_progress).setVisibility(View.VISIBLE);
					findViewById(R.id.bar_addres).setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_parks:
			// displayedParks holds the first entries of nearbyParks in the same order, so the row
			// position indexes nearbyParks directly.
			openPark(nearbyParks.get(position));
			break;
		case R.id.lv_history_parks:
			// History rows only carry id, name and address, so the other fields of the new item
			// keep their defaults.
			PayOnLineParks.ParkItem park=new PayOnLineParks.ParkItem();
			park.parkId=historyParks.get(position).parkId;
			park.name=historyParks.get(position).name;
			park.address=historyParks.get(position).address;
			openPark(park);
			break;
		}
	}

	private void openPark(PayOnLineParks.ParkItem park) {
		Intent intent = getIntent();
		// Same dispatch as the search screen: 1 opens payment and stays open, 2 adds the coupon id
		// and closes, and any other value shows a toast and closes.
		int goBack = intent.getIntExtra("pay_type", 1);

		if (goBack == 1) {
			startActivity(PayOnLineActivity.newIntent(this, park));
		} else if (goBack == 2) {
			startActivity(PayOnLineActivity.newIntentWithCoupon(
					ParkListForSelectActivity.this, park,
					intent.getLongExtra("ticket_id", -1)));
			finish();
		} else {
			App.showToast("请重新支付");
			finish();
		}
	}

	// The extras written here are read back by openPark and forwarded to the search screen.
	public static Intent createIntent(Activity activity, long couponId,
			int goBack) {
		Intent intent = new Intent(activity, ParkListForSelectActivity.class);
		intent.putExtra("ticket_id", couponId);
		intent.putExtra("pay_type", goBack);
		return intent;
	}
}
