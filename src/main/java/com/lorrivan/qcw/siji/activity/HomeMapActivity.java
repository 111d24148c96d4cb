/*
 * Shows parking lots on an AMap view around a target location that is stored, together with the
 * device position, settings and the cached park list, in the LocationProvider singleton. Parks are
 * fetched page by page through ParkApi into a ParksCallback, or redrawn from the cached list, and
 * each park becomes a price-labelled marker that carries its ParkInfo so that getInfoWindow and
 * onMarkerClick can tell it apart from the target and location markers. Camera moves keep
 * recreating the target marker at the map centre. When a move finishes, the marker bounces, except
 * on the first finish after a refresh or while a park's info window is open. MapView lifecycle
 * calls are forwarded from the matching activity callbacks.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.MapHeader;
import com.lorrivan.qcw.siji.activity.widget.MapOverlayView;
import com.lorrivan.qcw.siji.activity.widget.SettingsDialog;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.net.api.CityFeedbackRequest;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.plugin.map.AmapLocationSource;
import com.lorrivan.qcw.siji.plugin.map.MapConfig;
import com.sydalix.park.siji.util.DistanceUtils;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.lorrivan.qcw.siji.receiver.PushMessage;
import com.lorrivan.qcw.siji.sensor.ShakeDetector;
import com.lorrivan.qcw.siji.util.AppUtil;
import com.lorrivan.qcw.siji.util.MoneyFormatter;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;

public class HomeMapActivity extends BaseHomeActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
	MapView mapView;
	AMap aMap;
	private LinearLayout messagePanel;
	/**
	 * Raw list whose items are cast to ParkInfo when markers are built; refreshMap(false) refills
	 * it from LocationProvider.
	 */
	ArrayList parkList;
	PageInfo pageState;
	/**
	 * Park markers that updateParkMarkers owns; it removes all of them from the map before it
	 * rebuilds them.
	 */
	private ArrayList<Marker> parkMarkers = new ArrayList<Marker>();
	private BitmapDescriptor locationIcon;
	private BitmapDescriptor targetIcon;
	Marker locationMarker;
	Marker targetMarker;
	private Circle rangeCircle;
	LoadingDialog locatingDialog;
	private SettingsDialog settingsDialog;
	private AmapLocationSource locationSource;
	private long lastBackPressTime;
	/**
	 * Starts false and is cleared by refreshMap, so the next onCameraChangeFinish only sets it and
	 * skips the bounce.
	 */
	private boolean cameraReady = false;
	/**
	 * Park marker whose info window is open, or null; while it is set to a park marker, camera
	 * moves do not bounce the target marker.
	 */
	private Marker selectedMarker;
	ShakeDetector shakeDetector;

	/**
	 * 启动助手
	 */
	public static void launch(Activity context) {
		Intent intent = new Intent(context, HomeMapActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动助手
	 */
	public static void launchWithPush(Context context, PushMessage push) {
		Intent it = new Intent();
		it.setClass(context, HomeMapActivity.class);
		// Needed when the caller's context is not an Activity, such as a receiver handling a push.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("push", push);
		context.startActivity(it);
	}

	private void requestParks(PageInfo pageState) {
		// The dialog is only created and given a message here; it goes to ParksCallback along with
		// the request.
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		ParksCallback cb = new ParksCallback(this, loadingDialog);
		new ParkApi(this).queryParks(this, pageState, cb);
	}

	void refreshMap(boolean loadParks) {
		// Clearing the flag makes the camera finish caused by animateCamera below skip the
		// target-marker bounce.
		cameraReady = false;
		double latitude = LocationProvider.getInstance(this).getTargetLatitude();
		double longitude = LocationProvider.getInstance(this).getTargetLongitude();
		LatLng targetLocation = new LatLng(latitude, longitude);
		CameraUpdate update = CameraUpdateFactory.changeLatLng(targetLocation);
		aMap.animateCamera(update);

		// With loadParks true, markers are left to the request's callback; otherwise everything is
		// redrawn at once from LocationProvider's cached list, in the order parks, device
		// location, target, range circle.
		if (loadParks)
			requestParks(pageState);
		else {
			parkList.clear();
			parkList.addAll(LocationProvider.getInstance(this).getParkList());
			PageInfo savedPage = LocationProvider.getInstance(this).getPageInfo();
			// A fresh PageInfo is built, so later nextPage or reset calls on pageState do not
			// change the stored one.
			pageState = new PageInfo(savedPage.getPageSize(), savedPage.getPageIndex(), savedPage.getTotalCount());
			updateParkMarkers();
			updateLocationMarker();
			showTargetMarker(latitude, longitude);
			updateRangeCircle();
		}
	}

	/**
	 * 将目标位置重置为当前位置，移动地图并重新加载停车场
	 */
	void moveToMyLocation() {
		LocationProvider provider = LocationProvider.getInstance(this);
		provider.setTargetLatitude(provider.getMyLatitude());
		provider.setTargetLongitude(provider.getMyLongitude());
		provider.setTargetAddress(provider.getMyAddress());
		provider.setTargetCity(provider.getMyCity());
		double lat = provider.getTargetLatitude();
		double lon = provider.getTargetLongitude();
		LatLng ll = new LatLng(lat, lon);
		MapConfig.getInstance();
		// moveCamera jumps without animation and also fixes the zoom at 16, unlike refreshMap,
		// which animates and keeps the current zoom.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, 16.0f);
		aMap.moveCamera(update);
		requestParks(pageState);
		mapView.setVisibility(View.VISIBLE);
	}

	void updateLocationMarkerPosition() {
		double lat = LocationProvider.getInstance(this).getMyLatitude();
		double lon = LocationProvider.getInstance(this).getMyLongitude();
		LatLng ll = new LatLng(lat, lon);
		// Requires updateLocationMarker to have created locationMarker first; otherwise this
		// throws NullPointerException.
		locationMarker.setPosition(ll);
	}

	final void updateLocationMarker() {
		double lat = LocationProvider.getInstance(this).getMyLatitude();
		double lon = LocationProvider.getInstance(this).getMyLongitude();
		LatLng ll = new LatLng(lat, lon);
		if (locationMarker != null) {
			locationMarker.remove();
			locationMarker = null;
		}
		MarkerOptions markerOptions = new MarkerOptions()
				.position(ll)
				.icon(locationIcon)
				.anchor(0.5f, 0.5f);
		locationMarker = aMap.addMarker(markerOptions);
	}

	/**
	 * Filters the parks by price and the free/paid switches. For example, price 0 with showFree
	 * off is skipped, and price 5.0 with showPaid on gets a red label made of the rmb string plus
	 * MoneyFormatter's text. A null price is always skipped, and a negative price passes both
	 * checks and is drawn red.
	 */
	final void updateParkMarkers() {
		boolean showFree = LocationProvider.getInstance(this).isShowFree();
		boolean showPaid = LocationProvider.getInstance(this).isShowPaid();

		for (Marker parkMarker : parkMarkers) {
			parkMarker.remove();
		}
		parkMarkers.clear();

		for (Object item : parkList) {
			ParkInfo park = (ParkInfo) item;
			Double fee = park.price;
			if (fee == null)
				continue;

			if (fee == 0 && !showFree)
				continue;

			if (fee > 0 && !showPaid)
				continue;

			int markerRes = fee == 0 ? R.drawable.map_overlay_green : R.drawable.map_overlay_red;
			MapOverlayView layer = new MapOverlayView(this);
			layer.setLabelBackground(markerRes);
			if (fee == 0)
				layer.setText(getResources().getString(R.string.free_short));
			else
				layer.setText(getResources().getString(R.string.rmb) + MoneyFormatter.format(fee));
			// The label view is rendered to a bitmap, so each park gets its own icon.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromView(layer);
			// Double.parseDouble throws if a latitude or longitude string is null or not numeric,
			// which stops the loop.
			LatLng ll = new LatLng(Double.parseDouble(park.latitude), Double.parseDouble(park.longitude));
			MarkerOptions parkOptions = new MarkerOptions()
					.title("")
					.position(ll)
					.icon(icon)
					.anchor(0.5f, 0.5f);
			Marker parkMarker = aMap.addMarker(parkOptions);
			// 设置关联停车场数据
			parkMarker.setObject(park);
			parkMarkers.add(parkMarker);
		}

		// The toast also appears when parks exist but every one was filtered out by price.
		if (parkMarkers.size() == 0) {
			ToastUtil.show(this, R.string.home_empty_park_list_nearby);
		}
	}

	final void updateRangeCircle() {
		if (rangeCircle != null) {
			rangeCircle.remove();
			rangeCircle = null;
		}
		// Any old circle has already been removed, so turning the range setting off simply leaves
		// no circle.
		if (!LocationProvider.getInstance(this).isShowRange())
			return;

		double lat = LocationProvider.getInstance(this).getTargetLatitude();
		double lon = LocationProvider.getInstance(this).getTargetLongitude();
		int range = LocationProvider.getInstance(this).getRange();
		CircleOptions options = new CircleOptions()
				.center(new LatLng(lat, lon))
				.radius(range)
				.fillColor(Color.argb(20, 1, 1, 1))
				.strokeColor(Color.parseColor("#324F92F9"))
				.strokeWidth(1);
		rangeCircle = aMap.addCircle(options);
	}

	final void hideMessagePanel() {
		messagePanel.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result returns early, so super.onActivityResult is not called in that case.
		if (data == null)
			return;

		switch (requestCode) {
		// Code 1 only redraws from the stored list and page without a network request; resultCode
		// 2 first refreshes the location text.
		case 1:
			if (resultCode == 2) {
				updateLocationText();
			}
			PageInfo savedPage = LocationProvider.getInstance(this).getPageInfo();
			pageState = new PageInfo(savedPage.getPageSize(), savedPage.getPageIndex(), savedPage.getTotalCount());
			refreshMap(false);
			break;

		case 2:
			// Code 2 takes a new target from the result data and reloads parks for it.
			LocationProvider.getInstance(this).setTarget(data);
			updateLocationText();
			refreshMap(true);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back presses first go to closeTopLayer; only when it returns false does the exit logic
		// run.
		if (closeTopLayer()) {
			return;
		}

		long now = System.currentTimeMillis();
		// Exit needs two presses at most 3000 ms apart. With a first press at t, a second at
		// t+2500 exits, while one at t+3500 only restarts the window and shows the toast again.
		if (lastBackPressTime != 0L && (now - lastBackPressTime) <= 3000L) {
			AppUtil.exit(this);
		} else {
			lastBackPressTime = now;
			ToastUtil.show(this, R.string.home_press_again_to_quit);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Park markers get the full park layout. Any marker without an object, which here covers
		// both the target and the location marker, gets the target layout. A marker carrying any
		// other object returns null.
		View infoWindow = null;
		if (marker.getObject() instanceof ParkInfo) {
			infoWindow = getLayoutInflater().inflate(R.layout.map_marker_info_window_for_park, null);
			ImageView routeButton = (ImageView) infoWindow.findViewById(R.id.btn_route);
			LinearLayout infoLayout = (LinearLayout) infoWindow.findViewById(R.id.lyt_info);
			TextView parkNameText = (TextView) infoWindow.findViewById(R.id.tv_park_name);
			LinearLayout currentPlaceLayout = (LinearLayout) infoWindow.findViewById(R.id.lyt_idle_place);
			TextView currentPlaceText = (TextView) infoWindow.findViewById(R.id.tv_idle_place);
			TextView chargeText = (TextView) infoWindow.findViewById(R.id.tv_charge);
			TextView distanceText = (TextView) infoWindow.findViewById(R.id.tv_distance);
			TextView addressText = (TextView) infoWindow.findViewById(R.id.tv_address);
			RelativeLayout openInfoLayout = (RelativeLayout) infoWindow.findViewById(R.id.lyt_open_info);

			ParkInfo park = (ParkInfo) marker.getObject();
			parkNameText.setText(park.name);
			// A null idle count hides the whole row rather than showing an empty value.
			if (park.idlePlaces != null) {
				currentPlaceText.setText(String.valueOf(park.idlePlaces));
				currentPlaceLayout.setVisibility(View.VISIBLE);
			} else {
				currentPlaceLayout.setVisibility(View.GONE);
			}
			if (park.price != null) {
				// A price of exactly 0 shows the free string; any other price shows the park's own
				// priceText, not a formatted number.
				if (park.price == 0)
					chargeText.setText(R.string.free);
				else
					chargeText.setText(park.priceText);
				chargeText.setVisibility(View.VISIBLE);
			} else {
				chargeText.setVisibility(View.GONE);
			}
			distanceText.setText(park.distance);
			addressText.setText(park.address);

			// The whole window, the route button and the two detail areas each get their own
			// listener; the detail areas share one ParkDetailClickListener.
			infoWindow.setOnClickListener(new MarkerClickListener(this, marker));
			routeButton.setOnClickListener(new RouteClickListener(this, park));
			ParkDetailClickListener parkDetailListener = new ParkDetailClickListener(this, park);
			infoLayout.setOnClickListener(parkDetailListener);
			openInfoLayout.setOnClickListener(parkDetailListener);

		} else if (marker.getObject() == null) {
			infoWindow = getLayoutInflater().inflate(R.layout.map_marker_info_window_for_target, null);
			infoWindow.setOnClickListener(new TargetClickListener(this, marker));
		}

		return infoWindow;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Recreates the target marker at every camera change, so it tracks the map centre while
		// the user drags.
		showTargetMarker(cameraPosition.target.latitude, cameraPosition.target.longitude);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (!cameraReady)
			cameraReady = true;
		else if (selectedMarker == null || selectedMarker == targetMarker) {
			final Marker marker = targetMarker;
			final Handler handler = new Handler();
			final long start = SystemClock.uptimeMillis();
			// 使用bounce动画

			Projection proj = aMap.getProjection();
			final LatLng markerLatlng = marker.getPosition();
			Point markerPoint = proj.toScreenLocation(markerLatlng);
			// The start point is 40 screen pixels above the marker, turned back into a LatLng, so
			// the marker drops from there to its real position.
			markerPoint.offset(0, -40);
			final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
			final BounceInterpolator interpolator = new BounceInterpolator();
			// The handler is passed to BounceRunnable, and the first step is posted at once.
			handler.post(new BounceRunnable(this, start, interpolator, markerLatlng, startLatLng, marker, handler));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.header_right) {
			HomeListActivity.startForResult(this, parkList, pageState);
		} else if (view.getId() == R.id.btn_settings) {
			if (settingsDialog == null) {
				settingsDialog = new SettingsDialog(this);
				settingsDialog.setListener(new SettingsItemListener(this));
			}
			settingsDialog.show();
		} else if (view.getId() == R.id.btn_nextpage) {
			// On the last page, paging wraps back to the start instead of going past the end.
			if (pageState.isLastPage()) {
				pageState.reset();
			} else {
				pageState.nextPage();
			}
			refreshMap(true);
			requestParks(pageState);
		} else if (view.getId() == R.id.btn_return) {
			// 回到原点
			LocationProvider provider = LocationProvider.getInstance(this);
			provider.setTargetLatitude(provider.getMyLatitude());
			provider.setTargetLongitude(provider.getMyLongitude());
			provider.setTargetAddress(provider.getMyAddress());
			provider.setTargetCity(provider.getMyCity());

			refreshMap(true);
			updateLocationText();
		} else if (view.getId() == R.id.btn_close_message) {
			hideMessagePanel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_map);

		parkList = new ArrayList();
		pageState = new PageInfo(8);
		shakeDetector = new ShakeDetector(this);
		shakeDetector.init();
		shakeDetector.setListener(new SensorCallback(this));

		new CityFeedbackRequest(this).autoCheckVersion(this);

		// 显示客户端信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		int density = dm.densityDpi;
		float densityRate = dm.density;
		String sdensity = null;
		// Each branch uses a strict comparison, so a 320 dpi screen (equal to DENSITY_XHIGH) is
		// logged as hdpi, and 120 dpi or less leaves the label null.
		if (density > DisplayMetrics.DENSITY_XHIGH) {
			sdensity = "xhdpi";
		}
		else if (density > DisplayMetrics.DENSITY_HIGH) {
			sdensity = "hdpi";
		}
		else if (density > DisplayMetrics.DENSITY_MEDIUM) {
			sdensity = "mdpi";
		}
		else if (density > DisplayMetrics.DENSITY_LOW) {
			sdensity = "ldpi";
		}
		Log.d("DPI", "height=" + height + ",width=" + width + ",dpi=" + sdensity + ",density=" + densityRate);

		initSlidingMenu();
		initViews();

		mapHeader = new MapHeader(this);
		mapHeader.showRightButton();
		mapHeader.getRightButton().setImageResource(R.drawable.header_list_button_bg);
		mapHeader.getRightButton().setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_nextpage).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		messagePanel = (LinearLayout) findViewById(R.id.lyt_message);
		findViewById(R.id.btn_close_message).setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.mapView);
		// Only on the first launch is the hint marked shown and the message panel hidden after 10
		// seconds; later launches leave the panel as the layout sets it.
		if (!LocationProvider.getInstance(this).isHintShown()) {
			LocationProvider.getInstance(this).markHintShown();
			new Handler().postDelayed(new HideMessagePanelRunnable(this), 10 * 1000);
		}

		// Must run before getMap; onResume, onPause, onSaveInstanceState and onDestroy below
		// forward the rest of the MapView lifecycle.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setTrafficEnabled(LocationProvider.getInstance(this).isTrafficEnabled());
		DistanceUtils.setupMap(this.aMap);

		// The two icons are built once and reused by every rebuild of the location and target
		// markers.
		locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_location);
		targetIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_target);

		locatingDialog = new LoadingDialog(this);
		locatingDialog.setMessage(R.string.home_locationing);

		// The location source is set up and its callback attached before it is handed to the map,
		// which activates it once the location layer is enabled.
		locationSource = new AmapLocationSource(this);
		locationSource.init();
		locationSource.setListener(new LocationCallback(this));
		// 设置定位监听
		aMap.setLocationSource(locationSource);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(2);

		AppUtil.init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
		// The location source is deactivated after the map view has been destroyed.
		if (locationSource != null) {
			locationSource.deactivate();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping the map closes only an open park info window; the target window is not tracked
		// here.
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
			selectedMarker = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each tap toggles the info window. Only park markers are recorded in selectedMarker, and
		// returning true tells the map the click was handled.
		if (marker.getObject() instanceof ParkInfo) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
				selectedMarker = null;
			} else {
				marker.showInfoWindow();
				selectedMarker = marker;
			}
		} else if (marker.getObject() == null) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The shake detector always stops on pause but restarts on resume only if the sensor
		// setting is on.
		shakeDetector.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (LocationProvider.getInstance(this).isSensorEnabled()) {
			shakeDetector.start();
		}
		// mapHeader is refreshed on each resume, so header state changed elsewhere shows up when
		// returning here.
		mapHeader.refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void showTargetMarker(double latitude, double longitude) {
		if (targetMarker != null) {
			targetMarker.remove();
			targetMarker = null;
		}
		LatLng targetLocation = new LatLng(latitude, longitude);
		MarkerOptions targetOptions = new MarkerOptions()
				.title("")
				.position(targetLocation)
				.icon(targetIcon)
				.anchor(0.5f, 0.93f);
		targetMarker = aMap.addMarker(targetOptions);
	}
}
