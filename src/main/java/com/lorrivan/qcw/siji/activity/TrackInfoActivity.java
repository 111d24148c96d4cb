/*
 * Shows one saved track record on an AMap 2D map, with a title-bar spinner that either plans a
 * route to it or deletes it. start puts the record into the Intent as an extra, and onCreate reads
 * it back, centres the camera on its coordinates and drops a single marker there. Each activity
 * lifecycle callback is forwarded to the MapView. The activity is opened for result with request
 * code 1, and TrackListActivity's onActivityResult answers that code by reloading its list when a
 * result Intent comes back.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.SpinnerAdapter;
import com.lorrivan.qcw.siji.activity.adapter.SpinnerItem;
import com.lorrivan.qcw.siji.activity.titlebar.SpinnerTitleBar;
import com.lorrivan.qcw.siji.api.request.TrackRequest;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.core.model.TrackRecord;
import com.sydalix.park.siji.util.DistanceUtils;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.SpinnerTextView;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

//显示轨迹运行路线信息
public class TrackInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 私有变量 */
	private SpinnerTitleBar titleBar;
	private SpinnerAdapter spinnerAdapter;
	private SpinnerTextView spinner;
	/**
	 * Read once in onCreate; both spinner actions use its id, parkId, latitude and longitude.
	 */
	private TrackRecord track;
	private MapView mapView;
	private AMap map;
	private float zoom;
	private BitmapDescriptor markerIcon;
	public static void start(Activity activity, TrackRecord track) {
		Intent intent = new Intent(activity, TrackInfoActivity.class);
		// The record is written with IntentExtras.putObject and read back in onCreate with
		// getActivityObject and TrackRecord.class, so both sides must agree on the type.
		IntentExtras.putObject(intent, track);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_info);
		//读取轨迹数据
		track = (TrackRecord) IntentExtras.getActivityObject(this, TrackRecord.class);
		titleBar = new SpinnerTitleBar(this);
		titleBar.setTitle(R.string.track_info);
		spinner = titleBar.getSpinner();
		spinnerAdapter = new SpinnerAdapter(this);
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem(getResources().getString(R.string.route)));
		items.add(new SpinnerItem(getResources().getString(R.string.track_delete)));
		spinnerAdapter.setItems(items);
		spinner.setAdapter(spinnerAdapter);
		spinner.setItemClickListener(this);
		/********给地图设置参数**/
		
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView.onCreate has to run before getMap below, and it gets the saved state so the map
		// can restore itself.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		map = mapView.getMap();
		DistanceUtils.setupMap(map);
		zoom = 16f;
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_overlay_green);
		// Coordinates are stored as strings, so a null or non-numeric value makes parseDouble
		// throw and onCreate fail; onItemClick parses them again for the route.
		double latitude = Double.parseDouble(track.latitude);
		double longitude =Double.parseDouble(track.longitude);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(latitude,
						longitude), zoom);
		map.moveCamera(cameraUpdate);
		mapView.setVisibility(View.VISIBLE);
		LatLng mapCenter = new LatLng(latitude,longitude);
		MarkerOptions options = new MarkerOptions().title("")
				.position(mapCenter).icon(markerIcon).anchor(0.5f, 0.93f);
		map.addMarker(options);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause, onResume and onSaveInstanceState below forward to the map in the same way; if
		// any is skipped, the map falls out of step with the activity.
		mapView.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order in which the items were added in onCreate: 0 is route and 1
		// is delete.
		switch (position) {
		case 0:// 路线
			// The origin is the current location from LocationProvider, read at click time, and
			// the destination is the track's stored coordinates.
			ParkRouteActivity.start(this,track.parkId,LocationProvider.getInstance(this).getLatitude(),LocationProvider.getInstance(this).getLongitude(), Double.parseDouble(track.latitude),Double.parseDouble(track.longitude),null);
			break;
		case 1: {// 删除
			LoadingDialog dialog = new LoadingDialog(this);
			dialog.setMessage(R.string.waiting);
			// The request carries only track.id; the dialog and this activity go to
			// DeleteCallback.
			DeleteCallback callback = new DeleteCallback(this, dialog);
			TrackRequest request = new TrackRequest(this);
			request.deleteTrack(this, track.id, callback);
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
}
