/*
 * Shows parking lots on a map around the camera center and lets the user pick one to pay for,
 * apply for, navigate to or open its coupons. When the camera settles, onCameraChangeFinish waits
 * out a quiet period on the executor and then posts MSG_REFRESH_PARK. That message
 * reverse-geocodes the center and calls ensureCityLoaded, which fetches, downloads or reads the
 * city's park file before filterParksByDistance and dispatchParkMarkers pick the parks to show.
 * MSG_DISPATCH_MARKER then builds the markers on the main thread, and selectPark swaps in an
 * animated footer whose details arrive from loadParkInfo. The center coordinates, cityParks,
 * filteredParks and selectedPark are shared between executor threads and the main thread, and
 * filteredParks is guarded by the activity's own monitor.
 */
package com.sydalix.park.siji.module.park;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.libs.util.Logger;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ByteCallback;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.CityFileCacheBean;
import com.sydalix.park.siji.util.DistanceUtils;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.ParkListUtil;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.function.LocationReceiver;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.pay.PayOnLineActivity;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.net.ApplyUserParkRes;
import com.sydalix.park.siji.net.QueryParkFileRes;
import com.sydalix.park.siji.net.QueryParkInfoRes;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.MapSelectPopup;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParkMapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Hosts the map; every lifecycle callback below forwards to it, and onCreate must reach it
     * before getMap is called.
     */
    private DirectMapView mapView;
    private GeocodeSearch geocodeSearch;
    private AMap aMap;
    private TextView titleView;
    private MapSelectPopup filterPopup;
    /**
     * Park whose footer is shown, or null when none is. It is set by selectPark and by the
     * nearest-park search, and cleared by the marker pass when no new marker matches it.
     */
    private PayOnLineParks.CityParkItem selectedPark;
    private RelativeLayout mapLayout;
    /**
     * Read from EXTRA_SIGN and used only to construct the filter popup.
     */
    private boolean isSignMode;
    /**
     * Coordinates of the park passed in by newParkIntent. The marker pass matches them against
     * each park by exact double equality.
     */
    private double destLatitude,destLongitude;
    /**
     * True when the activity was opened for a named park. It stops the first location fix from
     * re-centering the map, skips the nearest-park search, and is cleared on a marker tap or when
     * no marker matches the destination.
     */
    private boolean hasTargetPark;
    private LocationReceiver locationReceiver;
    private View navigationButton;
    private ImageView navigationIcon;
    /**
     * Start of the visit, reported as a duration in onBackPressed.
     */
    private long startTime;
    /**
     * Ensures the nearest-park auto-selection in dispatchParkMarkers runs at most once.
     */
    private boolean firstLoad = true;
    /**
     * True until a location fix has re-centered the map; onResume sets it back when permission is
     * missing, so the next fix re-centers again.
     */
    private boolean locationPending = true;
    private ParkInfoWindow parkInfoPopup;
    private View footerView;
    /**
     * Cache of child-park groups keyed by parentParkId, built by startPayment so a repeat tap on
     * the same park skips rescanning cityParks.
     */
    private List<ParkListAdapter.ParkList> selectGroups = new ArrayList<>();
    private AnimatedPopup selectParkPopup;
    /**
     * Group currently backing the child-park chooser popup; its list positions map straight to
     * popup rows.
     */
    private ParkListAdapter.ParkList selectParkListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData touches aMap and titleView, so it has to run after initMap and initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_map);
        loadMarkerBitmaps();
        initMap(savedInstanceState);
        initViews();
        initData();
        startTime = System.currentTimeMillis();
    }

    private void loadMarkerBitmaps() {
        // The two fee bitmaps are copied and written on by drawPriceMarker, and the two plain ones
        // are used unchanged, so these four stay pristine for every marker.
        plainMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_overlay_all);
        plainMarkerSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_overlay_all_selected);
        feeMarkerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map_overlay);
        feeMarkerSelectedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map_overlay_selected);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (DirectMapView) findViewById(R.id.mapView);
        // The saved bundle has to reach the map view before getMap so that the map restores its
        // own state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        // The map is handed to DistanceUtils before any camera move; the same helper later
        // supplies the default zoom and the zoom-to-radius mapping.
        DistanceUtils.setupMap(aMap);
        // Reverse-geocode results for camera moves come back to onRegeocodeSearched through this
        // listener.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_map_title);
        // The filter button stays hidden until the first MSG_DISPATCH_MARKER pass makes it
        // visible, so filters cannot be applied before any park list exists.
        findViewById(R.id.iv_park_select).setVisibility(View.GONE);
        mapLayout = (RelativeLayout) findViewById(R.id.layout_map);
        navigationIcon = (ImageView) findViewById(R.id.iv_navication);
        navigationButton = findViewById(R.id.rel_iv_navication);
    }


    private String currentCity;
    private void initData() {
        // currentCity names the city whose parks are in cityParks. Seeding it from cityName lets
        // ensureCityLoaded detect when a later geocode reports a different city.
        currentCity = cityName;
        initLocationReceiver();
        if (getIntent() != null) {
            String name = getIntent().getStringExtra(EXTRA_NAME);
            isSignMode = getIntent().getBooleanExtra(EXTRA_SIGN, false);
            // Without a park name, the map centers on the user. If App has no fix yet, it shows
            // progress for a fixed 5 seconds and then zooms to whatever coordinates App holds by
            // then.
            if (TextUtils.isEmpty(name)) {
                if (App.getInstance().located) {
                    zoomToCurrentLocation(DistanceUtils.getDefaultZoom(aMap));
                } else {
                    showProgress("正在定位...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            zoomToCurrentLocation(DistanceUtils.getDefaultZoom(aMap));
                        }
                    }, 5000);
                }

            } else {
                // Named-park launch: the title shows the park name and the camera flies to the
                // passed coordinates. Missing extras fall back to the user's current position.
                hasTargetPark = true;
                titleView.setText(name);
                // The keys "lng" and "lag" are the same strings as EXTRA_LNG and EXTRA_LAT that
                // newParkIntent writes.
                destLongitude = getIntent().getDoubleExtra("lng", App.getInstance().longitude);
                destLatitude = getIntent().getDoubleExtra("lag", App.getInstance().latitude);
                animateCameraTo(destLongitude, destLatitude, DistanceUtils.getDefaultZoom(aMap));
            }
        }


        parkInfoPopup = new ParkInfoWindow(this);
        parkInfoPopup.setOnPayClickListener(new ParkInfoWindow.OnPayClickListener() {
            @Override
            public void onPayClick() {
                startPayment();
            }
        });

        filterPopup = new MapSelectPopup(this, isSignMode);
        // With refresh true, every park marker is removed and the list is refiltered off the main
        // thread, using the radius for the current zoom. Before any city is loaded, cityParks is
        // null and the result is ignored.
        filterPopup.setOnResultListener(new MapSelectPopup.OnResultListener() {
            @Override
            public void onResult(boolean refresh) {
                if (refresh && cityParks != null) {
                    for (Marker marker : parkMarkers) {
                        marker.remove();
                    }
                    parkMarkers.clear();

                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            double radius = DistanceUtils.getRadiusByZoom(aMap.getCameraPosition().zoom);
                            filterParksByDistance(radius);
                        }
                    });
                }
            }
        });
    }

    private void animateCameraTo(double newLongitude, double newLatitude, float zoom) {
        // The center is stored before the animation starts, so a refilter triggered during the
        // flight already measures from the destination.
        ignoreCameraChange = false;
        centerLatitude = newLatitude;
        centerLongitude = newLongitude;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatitude, centerLongitude), zoom);
        // Marking the camera as animating keeps onCameraChange from redrawing the center pin on
        // every frame until onCameraChangeFinish clears the flag.
        cameraAnimating.set(true);
        aMap.animateCamera(update, 1000, null);
        ignoreCameraChange = true;
        // Same 5-second wait as in initData, here applied only to drawing the user marker and
        // revealing the map.
        if (App.getInstance().located) {
            updateCurrentLocationMarker();
            mapView.setVisibility(View.VISIBLE);
        } else {
            showProgress("正在定位...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    updateCurrentLocationMarker();
                    mapView.setVisibility(View.VISIBLE);
                }
            }, 5000);
        }

    }

    private void initLocationReceiver() {
        // Called from initData and again after the permission grant. Each successful fix redraws
        // the user marker, and only the first fix while locationPending is set re-centers the map,
        // and only when no target park was given.
        locationReceiver = new LocationReceiver(new LocationReceiver.LocationCallback() {
            @Override
            public void onLocation(double latitude, double longitude, String extra, boolean success) {
                if (success) {
                    updateCurrentLocationMarker();
                    if (locationPending && !hasTargetPark) {
                        zoomToCurrentLocation(DistanceUtils.getDefaultZoom(aMap));
                    }
                    locationPending = false;
                }
            }
        });
        locationReceiver.register(this);
    }


    // 地图缩放到当前定位
    private void zoomToCurrentLocation(float zoom) {
        double latitude = App.getInstance().latitude;
        double longitude = App.getInstance().longitude;
        CameraUpdate update;
        // Non-positive coordinates are treated as having no fix. In that case the camera only
        // zooms in place and the center is read back from its current target. For example, a fix
        // of (31.2, 121.4) moves the camera there, while (0, 0) keeps the current position.
        if (latitude > 0 && longitude > 0) {
            centerLatitude = latitude;
            centerLongitude = longitude;
            update = CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatitude, centerLongitude), zoom);
        } else {
            update = CameraUpdateFactory.zoomTo(zoom);
            LatLng target = aMap.getCameraPosition().target;
            centerLatitude = target.latitude;
            centerLongitude = target.longitude;
        }
        // Like animateCameraTo, this suppresses pin redraws during the 1000 ms flight.
        cameraAnimating.set(true);
        aMap.animateCamera(update, 1000, null);
        updateCurrentLocationMarker();
        mapView.setVisibility(View.VISIBLE);
    }

    private Marker userLocationMarker;
    private void updateCurrentLocationMarker() {
        double latitude = App.getInstance().latitude;
        double longitude = App.getInstance().longitude;
        LatLng latLng = new LatLng(latitude, longitude);
        // Removing the old marker first keeps exactly one user-position marker on the map.
        if (userLocationMarker != null) {
            userLocationMarker.remove();
            userLocationMarker = null;
        }

        // The icon is rendered from a MarkerOverlay view rather than a drawable, which is the same
        // path buildMarkerIcon uses for park markers.
        MarkerOverlay markerView = new MarkerOverlay(this);
        markerView.setIconResource(R.drawable.map_win_circle_red);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView.getView()));
        userLocationMarker = aMap.addMarker(options);
    }

    /**
     * Draws the center pin, a marker separate from the user-position one; it is redrawn on drags
     * and bounced when the camera settles.
     */
    private void updateLocationMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        MarkerOverlay overlay = new MarkerOverlay(this);
        overlay.setIconResource(R.drawable.map_location);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(overlay.getView()));
        locationMarker = aMap.addMarker(options);
    }


    // 弹跳动画
    private void animateMarkerBounce(final Marker marker, final LatLng target) {
        final Handler handler = new Handler();
        // The start point is 50 screen pixels above the target (negative y is up), converted back
        // to map coordinates. The pin therefore drops onto the target whatever the zoom level.
        Projection projection = aMap.getProjection();
        Point targetPoint = projection.toScreenLocation(target);
        targetPoint.offset(0, -50);
        final LatLng offsetLatLng = projection.fromScreenLocation(targetPoint);
        final long startUptime = SystemClock.uptimeMillis();


        final Interpolator interpolator = new BounceInterpolator();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each 100 ms tick maps elapsed time to t in seconds and feeds it through the
                // bounce curve. The position is then blended between the raised point (v = 0) and
                // the target (v = 1), so at t = 0 the pin sits 50 px up.
                long elapsed = SystemClock.uptimeMillis() - startUptime;
                float t = elapsed / (float) 1000;
                float v = interpolator.getInterpolation(t);
                double longitude = v * target.longitude + (1 - v) * offsetLatLng.longitude;
                double latitude = v * target.latitude + (1 - v) * offsetLatLng.latitude;
                // Ticks reschedule themselves while v is at most 1.0. The first tick where the
                // curve overshoots 1.0 snaps the marker exactly onto the target and stops the
                // loop.
                if (v <= 1.0) {
                    if (marker != null) {
                        marker.setPosition(new LatLng(latitude, longitude));
                    }
                    aMap.invalidate();
                    handler.postDelayed(this, 100);
                } else {
                    if (marker != null) {
                        marker.setPosition(target);
                    }
                    aMap.invalidate();
                }
            }
        }, 100);
    }

    /**
     * Set false and then true around programmatic camera moves and reset by a map tap. Its only
     * read is in onCameraChangeFinish, which sets it back to true.
     */
    private boolean ignoreCameraChange = false;

    // 移动到搜索结果的位置
    private void moveToSearchedLocation() {
        ignoreCameraChange = false;
        // Uses the center written by onActivityResult and keeps the current zoom. cameraAnimating
        // is not set here, so the center pin follows this move frame by frame.
        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(centerLatitude, centerLongitude));
        aMap.animateCamera(update);
        ignoreCameraChange = true;
    }

    @Override
    public void onCameraChange(final CameraPosition position) {
        Logger.print("onCameraChange");
        double latitude = position.target.latitude;
        double longitude = position.target.longitude;

        // During drags the pin is redrawn at the center stored by the previous callback, and only
        // then is the new target stored. The pin therefore trails the camera by one callback.
        if (!cameraAnimating.get()) {
            updateLocationMarker(centerLatitude, centerLongitude);
        }
        centerLatitude = latitude;
        centerLongitude = longitude;
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition position) {
        Logger.print("onCameraChangeFinish");
        if (!ignoreCameraChange) {
            ignoreCameraChange = true;
        }
        // This timestamp drives both debounces below. A task acts only if no later camera settle
        // has overwritten it during the task's sleep.
        lastCameraChangeTime = System.currentTimeMillis();

        // Refresh debounce: each settle schedules a task that sleeps 1200 ms and then posts
        // MSG_REFRESH_PARK only if the camera stayed still that long. For settles at T and T+800,
        // the first task wakes at T+1200, sees 400 ms and skips; the second fires at T+2000.
        if (!refreshScheduled.get()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(CAMERA_CHANGE_REFRESH_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - lastCameraChangeTime >= CAMERA_CHANGE_REFRESH_INTERVAL) {
                        uiHandler.sendEmptyMessage(MSG_REFRESH_PARK);
                    }
                }
            });
        }
        // Clearing the flag here re-enables pin redraws for later drags once a programmatic flight
        // has ended.
        cameraAnimating.set(false);
        updateLocationMarker(centerLatitude, centerLongitude);

        LatLng target = new LatLng(position.target.latitude,position.target.longitude);
        animateMarkerBounce(locationMarker, target);

        // A second, 50 ms debounce reverse-geocodes the settled center within LBS_RESULT_RADIUS.
        // The result updates cityName and the search box through onRegeocodeSearched.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(LOCATION_REFRESH_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - lastCameraChangeTime > LOCATION_REFRESH_INTERVAL) {
                    LatLonPoint latLonPoint = new LatLonPoint(centerLatitude,centerLongitude);
                    final RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint,LBS_RESULT_RADIUS,"autonavi");
                    geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                }
            }
        });
    }

    /**
     * City under the camera as last reported by reverse geocoding, starting from App's city. It
     * differs from currentCity, which names the city whose parks are loaded.
     */
    private String cityName = App.getInstance().city;

    /**
     * Cities whose park-file query has started or finished. A failed query or download removes its
     * city so the next refresh retries, and the synchronized wrapper lets executor tasks and
     * network callbacks share it.
     */
    private List<String> loadedCities = Collections.synchronizedList(new ArrayList<String>());
    private void ensureCityLoaded(final String city) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A city seen for the first time goes to the server. A known city relies on the
                // on-disk index: with a positive id and a parks file present, it reloads when the
                // city changed or nothing is loaded, and otherwise only refilters. Any other state
                // does nothing.
                if (!loadedCities.contains(city)) {
                    loadedCities.add(city);
                    Logger.print("列表不存在" + city);
                    queryCityFile(city);
                } else {
                    Logger.print("列表存在" + city);
                    CityFileCacheBean cacheBean = DataCache.loadFilePark();
                    // A null index means no city file has ever been saved, so there is nothing to
                    // load.
                    if (cacheBean == null) {
                        return;
                    }

                    if (cacheBean.getCityId(city) > 0 && DataCache.existsCityParks(city)) {
                        if (TextUtils.isEmpty(currentCity) || !currentCity.equals(city) || cityParks == null) {
                            loadCity(city);
                        } else {
                            double radius = DistanceUtils.getRadiusByZoom(aMap.getCameraPosition().zoom);
                            filterParksByDistance(radius);
                        }
                    } else if (cacheBean.getCityId(city) > 0 && !DataCache.existsCityParks(city)) {

                    } else if (cacheBean.getCityId(city) < 0) {

                    }
                }
            }
        });
    }

    private void queryCityFile(final String city) {
        ApiClient.queryParkFile(city, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                final QueryParkFileRes queryParkFile = (QueryParkFileRes) response;
                if (queryParkFile.isSuccess()) {
                    // A cityId of 0 does nothing, and the city stays in loadedCities. A cached
                    // file is reused only when the index holds the same id the server just
                    // returned; otherwise the file is downloaded again.
                    if (queryParkFile.cityId != 0) {
                        CityFileCacheBean cacheBean = DataCache.loadFilePark();
                        if (DataCache.existsCityParks(city) && cacheBean != null && cacheBean.getCityId(city) == queryParkFile.cityId) {
                            loadCity(city);
                        } else {
                            downloadCityFile(city, queryParkFile.cityId);
                        }
                    }
                } else {
                    // Dropping the city lets the next camera refresh query it again.
                    loadedCities.remove(city);
                    App.showToast(queryParkFile.getLocalMessage());
                }
            }
        });
    }

    private void downloadCityFile(final String city, final long id) {
        long userId = UserSession.getUserId();
        ApiClient.downloadCityParks(userId, city, new ByteCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                dismissProgress();
                // The bytes are written before the index row, and the row is upserted with the
                // server's id, so the id check in queryCityFile matches on the next visit.
                DataCache.saveCityParksForCity(bytes, city);
                CityFileCacheBean cacheBean = DataCache.loadFilePark();
                if (cacheBean == null) {
                    cacheBean = new CityFileCacheBean();
                }
                CityFileCacheBean.Rows rows = new CityFileCacheBean.Rows();
                rows.id = id;
                rows.name = city;
                cacheBean.addOrUpdateRow(rows);
                DataCache.saveFilePark(cacheBean);
                // The parks are shown only if the camera is still in this city; a download for a
                // city the user has already left just stays on disk.
                if (city.equals(cityName)) {
                    loadCity(city);
                }

            }

            @Override
            public void onFailure(Exception e) {
                loadedCities.remove(city);
                dismissProgress();
            }
        });
    }

    private void loadCity(final String city) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole park list and currentCity on an executor thread, then
                // refilters at the radius for the current zoom.
                double radius = DistanceUtils.getRadiusByZoom(aMap.getCameraPosition().zoom);
                cityParks = ParkListUtil.loadParksInCity(city);
                currentCity = city;
                Logger.print("显示城市：" + currentCity);
                filterParksByDistance(radius);
            }
        });
    }

    /**
     * Synchronized on the activity, the same monitor the MSG_DISPATCH_MARKER handler holds while
     * copying filteredParks, so the handler never sees a half-rebuilt list.
     */
    private synchronized void filterParksByDistance(double radiusMeters) {
        if (filteredParks == null) {
            filteredParks = new ArrayList<>();
        } else {
            filteredParks.clear();
        }
        for (int i = 0; i < cityParks.size(); i++) {
            PayOnLineParks.CityParkItem park = cityParks.get(i);
            // Type 1 parks and parks with a parent are never given markers of their own.
            // startPayment collects them later as children of the selected park.
            if (park.type == 1 || park.parentId > 0) {
                continue;
            }
            double distance = ParkListUtil.distanceMeters(
                    centerLatitude,
                    centerLongitude,
                    park.latitude,
                    park.longitude
            );
            // Example: at a 2000 m radius, a park 2500 m from the center is dropped. The filters
            // after this one apply the popup toggles: unsigned parks need the show-unsigned
            // toggle, and the discount and ticket toggles require coupon == 1 and ticketCount > 0.
            if (distance > radiusMeters) {
                continue;
            }
            if (!filterPopup.isShowUnsignedSelected() && park.signed == 0) {
                continue;
            }
            if (filterPopup.isDiscountSelected() && park.coupon != 1) {
                continue;
            }
            if (filterPopup.isTicketSelected() && park.ticketCount <= 0)  {
                continue;
            }
            filteredParks.add(park);
        }
        dispatchParkMarkers();
    }
    /**
     * what codes handled by uiHandler: marker creation after filtering, and the debounced refresh
     * after a camera settle.
     */
    private static final int MSG_DISPATCH_MARKER = 1;
    private static final int MSG_REFRESH_PARK = 2;

    /**
     * Request code shared by both permission request paths and matched in
     * onRequestPermissionsResult.
     */
    private final int locationRequestCode = 123;
    private void showPermissionDialog(String message, final View.OnClickListener listener) {
        // The dialog is built once, so the message and settings listener from the first call stay
        // in use for every later show.
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this);
            permissionDialog.setTitle("定位服务已关闭");
            permissionDialog.setMessage(message);
            permissionDialog.setLeftButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(null);
                }
            });
            // The confirm button asks for permission again and sets permissionRetrying, so the
            // onResume that follows the system prompt skips another check.
            permissionDialog.setRightButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionRetrying.set(true);
                    ActivityCompat.requestPermissions(
                            ParkMapActivity.this,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            locationRequestCode
                    );
                }
            });
        }
        permissionDialog.show();
    }

    /**
     * Quiet time in milliseconds a settled camera needs before parks are refreshed.
     */
    private static final long CAMERA_CHANGE_REFRESH_INTERVAL = 1200;

    /**
     * Quiet time in milliseconds before the settled center is reverse-geocoded.
     */
    private static final long LOCATION_REFRESH_INTERVAL = 50;
    private Bitmap plainMarkerBitmap, plainMarkerSelectedBitmap;

    /**
     * Markers for the parks currently drawn. They are only touched on the main thread and are
     * cleared before each refresh or filter change.
     */
    private List<Marker> parkMarkers = new ArrayList<>();


    /**
     * Runs on an executor thread inside filterParksByDistance's lock. It orders parks, chooses
     * which unsigned parks get markers, may auto-select the nearest signed park, and hands the
     * result to the main thread.
     */
    private void dispatchParkMarkers() {
        int nearestIndex = -1;
        // 未签约车场排在前面
        Collections.sort(filteredParks, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PayOnLineParks.CityParkItem p1 = (PayOnLineParks.CityParkItem) o1;
                PayOnLineParks.CityParkItem p2 = (PayOnLineParks.CityParkItem) o2;
                if (p1.signed != p2.signed) {
                    return p1.signed > p2.signed ? 1 : -1;
                }
                return 0;
            }
        });
        int unsignedCount = 0;
        // The unsigned parks now form a prefix of the list, so counting stops at the first park
        // with signed != 0.
        for (int i = 0; i < filteredParks.size(); i++) {
            if (filteredParks.get(i).signed != 0) {
                break;
            }
            unsignedCount++;
        }
        Logger.print("未签约总数：" + unsignedCount);
        // 随机显示的未签约车场索引
        List<Integer> indexes = new ArrayList<>();
        Random random = new Random();
        int displayCount = 0;
        // Fewer than 100 unsigned parks leaves indexes empty, which the handler reads as show all.
        // From 100 to 300 it samples 50, and above 300 it samples 100. With 250 unsigned parks,
        // for example, displayCount is 50.
        if (unsignedCount < 100) {
            displayCount = 0;
        } else if (unsignedCount <= 300) {
            displayCount = 50;
        } else {
            displayCount = 100;
        }

        // Draws displayCount distinct values from 0 to displayCount inclusive. With 50, it keeps
        // 50 of the positions 0 to 50, so one of those 51 is left out and unsigned parks at
        // position 51 or later get no marker.
        if (displayCount != 0) {
            while (true) {
                int index = random.nextInt(displayCount + 1);
                if (!indexes.contains(index)) {
                    indexes.add(index);
                    if (indexes.size() == displayCount) {
                        break;
                    }
                }
            }
        }

        // 判断选中车场
        if (!hasTargetPark && selectedPark == null && firstLoad) {
            firstLoad = false;
            if (App.getInstance().latitude != 0 && App.getInstance().longitude != 0) {
                float min = 0;
                for (int i = 0; i < filteredParks.size(); i++) {
                    PayOnLineParks.CityParkItem park = filteredParks.get(i);
                    if (park.signed == 0) {// 未签约车场
                        continue;
                    }
                    float distance = DistanceUtils.getDistance(App.getInstance().latitude, App.getInstance().longitude, park.latitude, park.longitude);
                    if (distance < 5000) {
                        // min == 0 marks that no candidate has been taken yet; after the first
                        // candidate within range, only strictly closer parks replace it.
                        if (min == 0) {
                            min = distance;
                            nearestIndex = i;
                        } else {
                            if (distance < min) {
                                min = distance;
                                nearestIndex = i;
                            }
                        }
                    }
                }
                if (nearestIndex != -1) {
                    selectedPark = filteredParks.get(nearestIndex);
                }
            }
        }
        // arg1 carries nearestIndex so the handler knows a fresh auto-selection happened, and obj
        // carries the sampled positions.
        Message message = uiHandler.obtainMessage();
        message.what = MSG_DISPATCH_MARKER;
        message.arg1 = nearestIndex;
        message.obj = indexes;
        uiHandler.sendMessage(message);
    }
    /**
     * Set just before a permission request and consumed by getAndSet in onResume, which skips the
     * check when returning from the system prompt.
     */
    private AtomicBoolean permissionRetrying = new AtomicBoolean(false);
    // 车场标记集合
    private List<PayOnLineParks.CityParkItem> filteredParks;
    private Bitmap feeMarkerBitmap,feeMarkerSelectedBitmap;
    /**
     * All parks of currentCity, including child parks. startPayment scans it for children of the
     * selected park.
     */
    private List<PayOnLineParks.CityParkItem> cityParks;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only park markers carry a park object, so taps on the user or center markers fall
        // through. Returning true consumes every tap, so the map runs no default marker action.
        if (marker.getObject() instanceof PayOnLineParks.CityParkItem) {
            PayOnLineParks.CityParkItem park = (PayOnLineParks.CityParkItem) marker.getObject();
            // A tapped park replaces target mode; later refreshes re-find it through
            // selectedPark's parkId instead of the destination coordinates.
            hasTargetPark = false;
            // Tapping the selected park again changes nothing. Otherwise the old marker gets its
            // plain icon back before the new one is highlighted.
            if (park != selectedPark) {
                if (selectedMarker != null && selectedMarker.getObject() instanceof PayOnLineParks.CityParkItem) {
                    BitmapDescriptor icon = buildMarkerIcon((PayOnLineParks.CityParkItem) selectedMarker.getObject(), false);
                    selectedMarker.setIcon(icon);
                }
                BitmapDescriptor icon = buildMarkerIcon(park, true);
                marker.setIcon(icon);
                aMap.invalidate();
                selectedMarker = marker;
                mapView.setDirection(34);
                selectPark(park);
            }
        }
        return true;
    }

    /**
     * Used when markers are re-created. It highlights the marker but only builds a footer when
     * nothing is selected yet, so an existing footer stays in place.
     */
    private void selectMarker(PayOnLineParks.CityParkItem park, Marker marker) {
        BitmapDescriptor icon = buildMarkerIcon(park, true);
        marker.setIcon(icon);
        aMap.invalidate();
        selectedMarker = marker;
        mapView.setDirection(35);
        if (selectedPark == null) {
            selectPark(park);
        }
    }

    private Marker selectedMarker;

    private BitmapDescriptor buildMarkerIcon(PayOnLineParks.CityParkItem park, boolean isSelected) {
        MarkerOverlay markerOverlay = new MarkerOverlay(this);
        // signed == 1 parks get the fee bitmap with their discount drawn on it; any other value
        // gets the plain bitmap. Selected and unselected variants differ only in the base image
        // and the text color.
        if (park.signed == 1) {
            if (isSelected) {
                markerOverlay.setIconBitmap(drawPriceMarker(feeMarkerSelectedBitmap, park.discount, true));
            } else {
                markerOverlay.setIconBitmap(drawPriceMarker(feeMarkerBitmap, park.discount, false));
            }
        } else {
            if (isSelected) {
                markerOverlay.setIconBitmap(plainMarkerSelectedBitmap);
            } else {
                markerOverlay.setIconBitmap(plainMarkerBitmap);
            }
        }
        View overlayView = markerOverlay.getView();
        return BitmapDescriptorFactory.fromView(overlayView);
    }


    /**
     * 在已有的原图bitmap上绘制文字
     */
    private Bitmap drawPriceMarker(Bitmap bitmap, int freePrice, boolean isNormal) {
        // The discount is divided by 100 before one-decimal formatting; for example, 85 becomes
        // 0.85.
        String strFreePrice = FormatUtil.formatOneDecimal((double) freePrice / 100);
        // 创建一个bitmap的副本，用来绘制
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 创建一个Canvas画布，用来绘制我们的内容
        Canvas canvas = new Canvas(bitmapCopy);
        canvas.drawColor(Color.TRANSPARENT);
        // 创建一个paint画笔
        Paint paint = new Paint();
        Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);
        if (isNormal) {
            paint.setColor(Color.parseColor("#338ee2"));
        } else {
            paint.setColor(Color.parseColor("#FFFFFF"));
        }
        // 初始化字体
        paint.setTypeface(typeface);
        // 获取绘制区域矩形范围
        int bmpHeight = bitmapCopy.getHeight();
        int bmpWidth = bitmapCopy.getWidth();
        // Text size and positions scale with the bitmap. For a 90x120 bitmap the text is size 30,
        // both lines start at x = 45 - 22 = 23, and their baselines sit at 40 and 70.
        paint.setTextSize(bmpWidth / 3);

        canvas.drawText(strFreePrice, bmpWidth / 2 - bmpWidth / 4, bmpHeight / 3, paint);
        canvas.drawText(" 折", bmpWidth / 2 - bmpWidth / 4, (bmpHeight + bmpWidth) / 3, paint);
        return bitmapCopy;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // Any map tap clears the flag that programmatic camera moves set.
        ignoreCameraChange = false;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 0 with a formatted address updates anything. Codes 27 and 32 show their own
        // toasts, and any other code is silent.
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                StringBuffer buffer = new StringBuffer();

                // 获取城市名字
                if (TextUtils.isEmpty(cleanAddressPart(address.getCity()))) {
                    cityName = address.getProvince();
                } else {
                    cityName = address.getCity();
                }

                // The new cityName is read by the next MSG_REFRESH_PARK. The refresh that started
                // this lookup has already called ensureCityLoaded with the previous value.
                Logger.print("城市名：" + cityName);
                // The search box text joins district, township, neighborhood, building, street and
                // number, skipping blank parts.
                buffer.append(cleanAddressPart(address.getDistrict()));
                buffer.append(cleanAddressPart(address.getTownship()));
                buffer.append(cleanAddressPart(address.getNeighborhood()));
                buffer.append(cleanAddressPart(address.getBuilding()));
                if (address.getStreetNumber() != null) {
                    buffer.append(cleanAddressPart(address.getStreetNumber().getStreet()));
                    buffer.append(cleanAddressPart(address.getStreetNumber().getNumber()));
                }
                ((EditText) findViewById(R.id.et_search)).setText(buffer.toString());
            } else {
                App.showToast("无对应地址结果");
            }
        } else if (rCode == 27) {
            App.showToast("网络出错啦");
        } else if (rCode == 32) {
            App.showToast("高德key错误");
        }
    }


    // 清除地址中null或{}
    private String cleanAddressPart(String addressPart) {
        // Empty, null and the literal "{}" all become "", so missing parts add nothing to the
        // joined address.
        return TextUtils.isEmpty(addressPart) || addressPart.equals("{}") ? "" : addressPart;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its camera and state in the same bundle that onCreate hands back to
        // it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the system permission prompt skips the check, because
        // onRequestPermissionsResult handles that outcome. Otherwise the location service is bound
        // again if permission is held, or locationPending is re-armed.
        if (!permissionRetrying.getAndSet(false)) {
            if (checkLocationPermission()) {
                App.getInstance().bindLocationService(true);
            } else {
                locationPending = true;
            }
        }
        mapView.onResume();

    }

    private ConfirmDialog permissionDialog;

    // 检测定位权限
    private boolean checkLocationPermission() {
        boolean hasPermission = false;
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            // Android reports no rationale both before the first request and after a permanent
            // denial, so both cases get the dialog that leads to the app's settings page. With a
            // rationale, the permission is requested directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showPermissionDialog("请在设置中开启[停车助手]定位服务，以便能够给你定位停车场", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            } else {
                permissionRetrying.set(true);
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        locationRequestCode
                );
            }
        } else {
            hasPermission = true;
        }
        // True only when permission was already granted; a request started here is answered later
        // in onRequestPermissionsResult.
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case locationRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant registers a location receiver and binds the service; otherwise only
                    // a toast is shown.
                    initLocationReceiver();
                    App.getInstance().bindLocationService(true);
                } else {
                    App.showToast("用户已取消定位权限");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The location service is bound in onResume and unbound here, so fixes arrive only while
        // the activity is in the foreground.
        App.getInstance().unbindLocationService();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Popups are dismissed without animation before super.onDestroy, so their windows are gone
        // before the activity is torn down.
        if (parkInfoPopup != null && parkInfoPopup.isShowing()) {
            parkInfoPopup.dismissImmediately();
        }
        if (selectParkPopup != null && selectParkPopup.isShowing()) {
            selectParkPopup.dismissImmediately();
        }
        super.onDestroy();
        mapView.onDestroy();
        // Dropping queued messages stops a pending marker pass or refresh from touching the
        // destroyed map.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(locationReceiver);
    }

    private void navigateToPark(PayOnLineParks.CityParkItem park) {
        // TicketSorter.navigateTo receives the park's coordinates and name.
        TicketSorter.navigateTo(this, park.latitude, park.longitude, park.name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case REQ_CODE_MAP_SEARCH:
                // A search result moves the center to the chosen point (0 when an extra is
                // missing), shows the address in the search box and pans the camera there.
                if (data != null && resultCode == RESULT_OK) {
                    centerLatitude = data.getDoubleExtra("lat", 0);
                    centerLongitude = data.getDoubleExtra("lng", 0);
                    String address = data.getStringExtra("address");
                    ((EditText) findViewById(R.id.et_search)).setText(address);
                    moveToSearchedLocation();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_map_header_back:
                finish();
                break;
            case R.id.et_search:// 搜索框
                // The search screen's answer returns through onActivityResult under
                // REQ_CODE_MAP_SEARCH.
                startActivityForResult(MapSearchActivity.newIntent(this), REQ_CODE_MAP_SEARCH);
                EventReporter.onEvent(this, "park_search");
                break;
            case R.id.iv_park_select:
                filterPopup.showBelow(findViewById(R.id.header));
                break;

            case R.id.iv_current_position:
                // 当前定位 View
                zoomToCurrentLocation(aMap.getCameraPosition().zoom);
                break;
            case R.id.iv_navication:
                // Opens the coupon page for the selected park and sets App's ticketsChanged flag.
                if (selectedPark != null) {
                    App.getInstance().ticketsChanged = true;
                    startActivity(RechargeActivity.createIntent(this, UrlConfig.baseUrl + UrlConfig.couponDetailPath + selectedPark.parkId, "领券中心"));
                }
                break;
        }
    }

    /**
     * Written on the main thread at each camera settle and read by the sleeping debounce tasks.
     */
    private long lastCameraChangeTime = 0;

    /**
     * Search radius passed to each reverse-geocode query around the center.
     */
    private static final int LBS_RESULT_RADIUS = 200;

    /**
     * Center pin marker, replaced by updateLocationMarker and bounced on each camera settle.
     */
    private Marker locationMarker;



    /**
     * Point that park distances are measured from. It is moved by camera callbacks,
     * animateCameraTo, zoomToCurrentLocation and search results.
     */
    private double centerLatitude, centerLongitude;

    /**
     * True while a programmatic camera animation runs; onCameraChange skips pin redraws while it
     * is set.
     */
    private AtomicBoolean cameraAnimating = new AtomicBoolean(false);


    /**
     * Footer view most recently built by selectPark. loadParkInfo compares a response's view
     * against it to ignore replies for an earlier selection.
     */
    private View infoView = null;


    /**
     * Running footer and map animation. A new show or hide cancels it, and its cancel listener
     * snaps the map to the final height.
     */
    private android.animation.AnimatorSet footerAnimatorSet = null;

    private void selectPark(PayOnLineParks.CityParkItem park) {
        selectedPark = park;

        // signed == 1 parks get the fee footer and any other park the application footer. The
        // navigation button appears only when coupon == 1.
        if (selectedPark.signed == 1) {
            infoView = createFeeFooter();
        } else {
            infoView = createNoFeeFooter();
        }

        titleView.setText(park.name);
        if (selectedPark.coupon == 1) {
            showFooter(infoView, true);
        } else {
            showFooter(infoView, false);
        }
        if (parkInfoPopup != null) {
            parkInfoPopup.resetInfo();
        }
        // infoShowing must be set before the request goes out, because updateParkInfoView fills
        // the footer only while it is set.
        infoShowing.set(true);
        loadParkInfo(selectedPark.parkId, infoView);
    }

    /**
     * Runs city loading, filtering, and the sleeping debounce tasks off the main thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Created as a field on the main thread, so its messages run there and can touch views and the
     * map.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISPATCH_MARKER) {
                int nearestIndex = msg.arg1;
                List<Integer> indexes = (List<Integer>) msg.obj;
                List<PayOnLineParks.CityParkItem> parks;
                // Copies the list under the lock filterParksByDistance holds, so a refilter on the
                // executor can proceed while markers are built from the snapshot.
                synchronized (ParkMapActivity.this) {
                    parks = new ArrayList<>(filteredParks);
                }
                boolean targetFound = false;
                boolean selectedFound = false;
                for (int i = 0; i < parks.size(); i++) {
                    PayOnLineParks.CityParkItem park = parks.get(i);
                    // Every signed park gets a marker. An unsigned park gets one when no sampling
                    // was done (indexes empty) or when its position was sampled.
                    if (park.signed != 0 || (indexes.size() == 0 || indexes.contains(i))) {
                        BitmapDescriptor icon = buildMarkerIcon(park, false);
                        LatLng position = new LatLng(park.latitude, park.longitude);
                        MarkerOptions options = new MarkerOptions()
                                .title("")
                                .position(position)
                                .icon(icon)
                                .anchor(0.0f, 1.0f);
                        Marker marker = aMap.addMarker(options);
                        marker.setObject(park);

                        // In target mode, the park at exactly the destination coordinates is
                        // selected once. Otherwise the park whose parkId matches selectedPark is
                        // re-highlighted.
                        if (hasTargetPark && !targetFound) {
                            if (park.latitude == destLatitude && park.longitude == destLongitude) {
                                targetFound = true;
                                selectMarker(park, marker);
                            }
                        } else {
                            if (!selectedFound) {
                                if (selectedPark != null && selectedPark.parkId == park.parkId) {
                                    selectedFound = true;
                                    selectMarker(park, marker);
                                    // A fresh nearest-park pick has already set selectedPark, so
                                    // selectMarker would skip the footer; calling selectPark here
                                    // builds it.
                                    if (nearestIndex != -1) {
                                        selectPark(park);
                                    }
                                }
                            }
                        }
                        parkMarkers.add(marker);
                    }
                }
                // A target park that got no marker, for example one filtered out, ends target
                // mode.
                if (!targetFound) {
                    hasTargetPark = false;
                }
                // When neither the target nor the selection is on screen, the selection is
                // dropped, the title returns to the nearby label and the footer is hidden.
                if (hasTargetPark || selectedFound) {
                    titleView.setText(selectedPark.name);
                } else {
                    aMap.invalidate();
                    titleView.setText("附近停车场");
                    selectedMarker = null;
                    selectedPark = null;
                    hideParkInfo();
                }
                if (findViewById(R.id.iv_park_select).getVisibility() == View.GONE) {
                    findViewById(R.id.iv_park_select).setVisibility(View.VISIBLE);
                }
            } else if (msg.what == MSG_REFRESH_PARK) {
                // A refresh starts from a bare map; markers come back only after the city's parks
                // are refiltered.
                for (Marker marker : parkMarkers) {
                    marker.remove();
                }
                parkMarkers.clear();

                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(centerLatitude, centerLongitude), LBS_RESULT_RADIUS, "autonavi");
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);

                // The footer is hidden when no city is loaded or the geocoded city differs from
                // the loaded one, since the selection belongs to the old park list.
                if (TextUtils.isEmpty(currentCity) || !currentCity.equals(cityName)) {
                    hideParkInfo();
                }
                ensureCityLoaded(cityName);
            }
            super.handleMessage(msg);
        }
    };

    private AtomicBoolean refreshScheduled = new AtomicBoolean(false);

    /**
     * Keeps a second hide from starting while one is animating; the hide animation's end listener
     * clears it.
     */
    private AtomicBoolean footerHiding = new AtomicBoolean(false);
    private synchronized void hideParkInfo() {
        if (parkInfoPopup != null && parkInfoPopup.isShowing()) {
            parkInfoPopup.dismiss();
        }
        // Clearing infoShowing first makes late park-info replies leave the footer alone.
        infoShowing.set(false);
        if (footerView == null || footerHiding.get()) {
            return;
        }

        footerHiding.set(true);
        final RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
        if (footerAnimatorSet != null && footerAnimatorSet.isRunning()) {
            footerAnimatorSet.cancel();
        }
        navigationButton.setVisibility(View.GONE);
        // The footer slides down over 80 ms while the map grows back by the footer's info height.
        // With a 1000 px map and a 300 px info block, the map ends at 1300 px.
        android.animation.Animator footerAnimator = ObjectAnimator.ofFloat(footerView, "translationY", new float[]{0.0F, footerView.getHeight()});
        footerView.setVisibility(View.INVISIBLE);
        footerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                footerHiding.set(false);
                if (footerView != null) {
                    // The footer is detached only at the end of the slide; footerView then becomes
                    // null, so the next showFooter takes the first-show path.
                    footer.removeView(footerView);
                    footerView = null;
                }
            }
        });
        footerAnimator.setDuration(80L);

        int footerHeight = getInfoHeight(footerView);
        int mapHeight = mapLayout.getHeight();

        ValueAnimator mapAnimator = createHeightAnimator(mapHeight, -footerHeight);
        playFooterAnimators(footerAnimator, mapAnimator, mapHeight + footerHeight);
    }
    private AtomicBoolean infoShowing = new AtomicBoolean(false);

    private synchronized void showFooter(final View view, final boolean showNavigate) {
        final RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
        // The new footer starts invisible. Adding it at index 0 makes footer.findViewById reach
        // its layout_park_info before the old footer's, so getInfoHeight(footer) measures the new
        // one.
        view.setVisibility(View.INVISIBLE);
        footer.addView(view, 0);
        if (footerAnimatorSet != null && footerAnimatorSet.isRunning()) {
            footerAnimatorSet.cancel();
        }
        // Heights are read in a posted runnable because views report 0 until they have been laid
        // out.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                final int footerHeight = getInfoHeight(footer);
                final int mapHeight = mapLayout.getHeight();
                // Without a coupon the navigation button is hidden and disabled. With one it is
                // enabled here and revealed at the end of the animation.
                if (!showNavigate) {
                    navigationButton.setVisibility(View.INVISIBLE);
                    navigationButton.setEnabled(false);
                } else {
                    navigationButton.setEnabled(true);
                }
                // Swap path: the old footer slides down over 150 ms while the map height changes
                // by the difference. With a 1000 px map, a 300 px old block and a 360 px new one,
                // the map shrinks to 940 px.
                if (footerView != null) {
                    android.animation.Animator footerAnimator = ObjectAnimator.ofFloat(footerView, "translationY", new float[]{0.0F, footerView.getHeight()});
                    footerView.setVisibility(View.INVISIBLE);
                    footerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            if (footerView != null) {
                                footer.removeView(footerView);
                                footerView = view;
                            }
                            // The navigation icon pops in by scaling from 0 to 1.25 and back to 1,
                            // and only when it is not already visible.
                            if (showNavigate && !navigationButton.isShown()) {
                                navigationButton.setVisibility(View.VISIBLE);
                                android.animation.AnimatorSet set = new android.animation.AnimatorSet();
                                set.playTogether(ObjectAnimator.ofFloat(navigationIcon, "scaleX", new float[]{0.0F, 1.25F, 1.0F}),
                                        ObjectAnimator.ofFloat(navigationIcon, "scaleY", new float[]{0.0F, 1.25F, 1.0F}));
                                set.setDuration(100L);
                                set.start();
                            }
                        }
                    });
                    footerAnimator.setDuration(150L);

                    int oldFooterHeight = getInfoHeight(footerView);
                    ValueAnimator mapAnimator = createHeightAnimator(mapHeight, footerHeight - oldFooterHeight);

                    playFooterAnimators(footerAnimator, mapAnimator, mapHeight + oldFooterHeight - footerHeight);
                } else {
                    // First-show path: the new footer's layout height grows from its top offset by
                    // its measured height while the map shrinks by the same info height.
                    final int height = view.getHeight();
                    ValueAnimator footerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            float yTopMove = view.getTop();
                            int newHeight = (int) (height * fraction + yTopMove);
                            params.height = newHeight;
                            view.setLayoutParams(params);
                        }
                    });
                    footerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animation) {
                            super.onAnimationEnd(animation);
                            if (footerView != null) {
                                footer.removeView(footerView);
                            }
                            footerView = view;
                            if (showNavigate && !navigationButton.isShown()) {
                                navigationButton.setVisibility(View.VISIBLE);
                                android.animation.AnimatorSet set = new android.animation.AnimatorSet();
                                set.playTogether(ObjectAnimator.ofFloat(navigationIcon, "scaleX", new float[]{0.0F, 1.25F, 1.0F}),
                                        ObjectAnimator.ofFloat(navigationIcon, "scaleY", new float[]{0.0F, 1.25F, 1.0F}));
                                set.setDuration(150L);
                                set.start();
                            }
                        }
                    });
                    footerAnimator.setDuration(150L);
                    ValueAnimator mapAnimator = createHeightAnimator(mapHeight, footerHeight);

                    playFooterAnimators(footerAnimator, mapAnimator, mapHeight - footerHeight);
                }
            }
        });
    }
    /**
     * Reads the animation's elapsed fraction, not its animated value, and sets the map height to
     * mapHeight - fraction × delta over 300 ms. A negative delta therefore grows the map.
     */
    private ValueAnimator createHeightAnimator(final int mapHeight, final int footerHeight) {
        ValueAnimator mapAnimator;
        mapAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        mapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                int newHeight = (int) (mapHeight - fraction * footerHeight);
                params.height = newHeight;
                mapLayout.setLayoutParams(params);
            }
        });
        mapAnimator.setDuration(300L);
        return mapAnimator;
    }
    private void playFooterAnimators(android.animation.Animator footerAnimator, android.animation.Animator mapAnimator, final int newHeight) {
        // Each call replaces the tracked set. If it is cancelled midway, the map jumps to its
        // intended final height instead of staying wherever the animation stopped.
        footerAnimatorSet = new android.animation.AnimatorSet();
        footerAnimatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                super.onAnimationCancel(animation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                params.height = newHeight;
                mapLayout.setLayoutParams(params);
            }
        });
        footerAnimatorSet.playTogether(footerAnimator, mapAnimator);
        footerAnimatorSet.start();
    }
    private View createNoFeeFooter() {
        // Reads selectedPark, so it must run after selectPark has stored the park. The apply
        // button's state is corrected later by updateParkInfoView.
        final View infoView = LayoutInflater.from(this).inflate(R.layout.footer_park_map_no_fee, null);
        infoView.findViewById(R.id.lyt_doute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPark != null) {
                    navigateToPark(selectedPark);
                }
            }
        });
        infoView.findViewById(R.id.tv_open_fee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyForPark(infoView);
            }
        });
        infoView.findViewById(R.id.tv_apply_ok).setVisibility(View.VISIBLE);
        TextView tvName = (TextView) infoView.findViewById(R.id.tv_park_name);
        tvName.setText(selectedPark.name);
        TextView tvAddress = (TextView) infoView.findViewById(R.id.tv_park_address);
        tvAddress.setText(selectedPark.address);
        return infoView;
    }

    private void applyForPark(final View footerView) {
        showProgress(R.string.waiting);
        long userId = UserSession.getUserId();
        // On success the footer passed in switches from the apply button to the applied label and
        // the applicant count from the response.
        ApiClient.applyUserPark(userId, selectedPark.parkId, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    ApplyUserParkRes applyPark = (ApplyUserParkRes) response;
                    footerView.findViewById(R.id.tv_open_fee).setVisibility(View.GONE);
                    footerView.findViewById(R.id.tv_apply_ok).setVisibility(View.VISIBLE);
                    footerView.findViewById(R.id.tv_apply_desc).setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.tv_apply_desc)).setText("已有" + applyPark.num + "人申请");
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }

    private void loadParkInfo(long parkId, final View view) {
        long userId = UserSession.getUserId();
        ApiClient.queryParkInfo(userId, parkId, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                QueryParkInfoRes queryParkInfo = (QueryParkInfoRes) response;
                if (queryParkInfo.isSuccess()) {
                    // A reply is applied only if its footer is still the current one. A reply for
                    // a park the user has since left is dropped, although failures still toast.
                    if (infoView == view) {
                        updateParkInfoView(view, queryParkInfo);
                        if (parkInfoPopup != null) {
                            parkInfoPopup.showParkInfo(queryParkInfo);
                        }
                    }
                } else {
                    App.showToast(queryParkInfo.getLocalMessage());
                }
            }
        });
    }

    private void updateParkInfoView(View view, QueryParkInfoRes queryParkInfo) {
        // Nothing is updated once the footer is hidden. Only the application footer has
        // tv_apply_desc, so the apply-state block is skipped for fee footers.
        if (infoShowing.get()) {
            if (view.findViewById(R.id.tv_apply_desc) != null) {
                // applyState 1 offers the apply button; any other value shows the applied label
                // and count.
                if (queryParkInfo.applyState == 1) {
                    view.findViewById(R.id.tv_open_fee).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_apply_ok).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_apply_desc).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.tv_apply_ok)).setText("已申请");
                    ((TextView) view.findViewById(R.id.tv_apply_desc)).setText("已有" + queryParkInfo.applyCount + "人申请");
                }
            }
            TextView tvFreeInfo = (TextView) view.findViewById(R.id.tv_free_info);
            setFreeInfoText(tvFreeInfo, queryParkInfo.firstPeriod, queryParkInfo.firstPeriodFee);
            TextView tvStartInfo = (TextView) view.findViewById(R.id.tv_start_info);
            TextView tvFeeInfo = (TextView) view.findViewById(R.id.tv_fee_info);
            // An empty startUnit leaves the start and fee lines as inflated. A unit of "次" puts
            // the fee text on the start line alone, and any other unit shows both the start price
            // and the fee text.
            if (!TextUtils.isEmpty(queryParkInfo.startUnit)) {
                tvStartInfo.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                if (queryParkInfo.startUnit.equals("次")) {
                    tvStartInfo.setText(queryParkInfo.feeInfo);
                } else {
                    tvFeeInfo.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    setStartInfoText(tvStartInfo, queryParkInfo.startFee, queryParkInfo.startUnit);
                    tvFeeInfo.setText(queryParkInfo.feeInfo);
                }
            }
        }
    }

    private void setStartInfoText(TextView tvStartInfo, int startFee, String startUnit) {
        // startFee is divided by 1000 before formatting; for example, 5000 becomes 5.0.
        tvStartInfo.setText("起停" + startUnit + FormatUtil.formatTrimmedDecimal((double) startFee / 1000) + "元");
    }

    private void startPayment() {
        // A cached group for this parent is reused. One child opens payment for that child
        // directly, and several open the chooser.
        boolean findSel = false;
        for (int i = 0; i < selectGroups.size(); i++) {
            if (selectedPark.parkId == selectGroups.get(i).parentParkId) {
                selectParkListItem = selectGroups.get(i);
                findSel = true;
                break;
            }
        }
        if (findSel) {
            if (selectParkListItem.parks.size() == 1) {
                PayOnLineParks.ParkItem park = new PayOnLineParks.ParkItem();
                park.parkId = selectParkListItem.parks.get(0).parkId;
                park.name = selectParkListItem.parks.get(0).parkName;
                park.address = selectedPark.address;
                startActivity(PayOnLineActivity.newIntent(this, park));
            } else {
                showSelectParkPopup();
            }
        } else {
            // 收集属于选中车场的子车场
            PayOnLineParks.CityParkItem cityPark;
            showProgress(R.string.processing);
            selectParkListItem = new ParkListAdapter.ParkList();
            selectParkListItem.parentParkId = selectedPark.parkId;
            // With no cached group, cityParks is scanned for parks whose parentId equals the
            // selected park's id. No child pays the selected park itself, one child pays that
            // child, and more open the chooser.
            for (int i = 0; i < cityParks.size(); i++) {
                cityPark = cityParks.get(i);
                if (cityPark.type == 1 || cityPark.parentId != 0) {
                    if(cityPark.parentId == selectedPark.parkId) {
                        ParkListAdapter.ParkItem park = new ParkListAdapter.ParkItem();
                        park.parkId = cityPark.parkId;
                        park.parkName = cityPark.name;
                        selectParkListItem.parks.add(park);
                    }
                }
            }
            if(selectParkListItem.parks.size()==0){
                PayOnLineParks.ParkItem park = new PayOnLineParks.ParkItem();
                park.parkId = selectedPark.parkId;
                park.name = selectedPark.name;
                park.address = selectedPark.address;
                startActivity(PayOnLineActivity.newIntent(this, park));
            }else if(selectParkListItem.parks.size()==1){
                PayOnLineParks.ParkItem park = new PayOnLineParks.ParkItem();
                park.parkId = selectParkListItem.parks.get(0).parkId;
                park.name = selectParkListItem.parks.get(0).parkName;
                park.address = selectedPark.address;
                startActivity(PayOnLineActivity.newIntent(this, park));
            }else{
                showSelectParkPopup();
            }
            // Only groups with children are cached, so a park without children is rescanned on
            // every tap.
            if (selectParkListItem.parks.size() > 0) {
                selectGroups.add(selectParkListItem);
            }
            // Posting the dismissal queues it behind the work already on the main thread instead
            // of closing the dialog immediately.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, ParkMapActivity.class);
    }

    /**
     * Launches in sign mode, which initData reads into isSignMode for the filter popup.
     */
    public static Intent newSignIntent(Activity activity, boolean isHomeSign) {
        Intent intent = new Intent(activity, ParkMapActivity.class);
        intent.putExtra(EXTRA_SIGN, true);
        return intent;
    }

    public static Intent newParkIntent(Activity activity, double lat, double lng, String parkName) {
        Intent intent = new Intent(activity, ParkMapActivity.class);
        // Supplying a name puts initData into target mode, and the coordinates under EXTRA_LAT and
        // EXTRA_LNG become the destination.
        intent.putExtra(EXTRA_NAME, parkName);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        return intent;
    }

    private final int REQ_CODE_MAP_SEARCH = 1001;

    private static final String EXTRA_SIGN = "is_sign";

    private static final String EXTRA_NAME = "name";

    private static final String EXTRA_LAT = "lag";

    private static final String EXTRA_LNG = "lng";

    private View createFeeFooter() {
        // The detail arrow and name open the detail popup only when the park has a night offer or
        // tickets. Otherwise the no-free label shows and the arrow is hidden.
        boolean hasOffers = false;
        View infoView = LayoutInflater.from(this).inflate(R.layout.footer_park_map_fee, null);
        infoView.findViewById(R.id.iv_map_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParkDetail();
            }
        });
        infoView.findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RechargeActivity.createIntent(ParkMapActivity.this, UrlConfig.baseUrl + UrlConfig.rechargePath, "充值"));
            }
        });
        infoView.findViewById(R.id.tv_online_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
        infoView.findViewById(R.id.lyt_doute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPark != null) {
                    navigateToPark(selectedPark);
                }
            }
        });
        TextView tvName = (TextView) infoView.findViewById(R.id.tv_park_name);
        tvName.setText(selectedPark.name);
        TextView tvAddress = (TextView) infoView.findViewById(R.id.tv_park_address);
        tvAddress.setText(selectedPark.address);

        if (selectedPark.night == 1) {
            infoView.findViewById(R.id.tv_night).setVisibility(View.VISIBLE);
            hasOffers = true;
        }
        if (selectedPark.ticketCount > 0) {
            infoView.findViewById(R.id.tv_buy_ticket).setVisibility(View.VISIBLE);
            hasOffers = true;
        }
        if (!hasOffers) {
            infoView.findViewById(R.id.tv_no_free).setVisibility(View.VISIBLE);
            infoView.findViewById(R.id.iv_map_arrow).setVisibility(View.INVISIBLE);
        } else {
            infoView.findViewById(R.id.iv_map_arrow).setVisibility(View.VISIBLE);
            infoView.findViewById(R.id.iv_map_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showParkDetail();
                }
            });
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showParkDetail();
                }
            });
        }

        TextView tvRecharge = (TextView) infoView.findViewById(R.id.tv_recharge);
        // The recharge button text comes from the park; an empty rechargeText leaves the button as
        // inflated.
        if (!TextUtils.isEmpty(selectedPark.rechargeText)) {
            tvRecharge.setVisibility(View.VISIBLE);
            tvRecharge.setText(selectedPark.rechargeText);
        }
        // onlinePay 0 disables the pay button and shows its explanation.
        if (selectedPark.onlinePay == 0) {
            infoView.findViewById(R.id.tv_online_pay).setEnabled(false);
            infoView.findViewById(R.id.tv_online_desc).setVisibility(View.VISIBLE);
        }
        return infoView;
    }

    private void setFreeInfoText(TextView tvFreeInfo, String freeTime, int freePrice) {
        // An empty freeTime means no free period, and a price of 0 means free within that time.
        // Otherwise the price is divided by 1000, so 2500 becomes 2.5 yuan.
        if (TextUtils.isEmpty(freeTime)) {
            tvFreeInfo.setText("无免费停车");
        } else if (freePrice == 0) {
            tvFreeInfo.setText(freeTime + "内免费停车");
        } else {
            tvFreeInfo.setText(freeTime + "内" + FormatUtil.formatTrimmedDecimal((double) freePrice / 1000) + "元");
        }
    }

    private void showParkDetail() {
        if (selectedPark != null) {
            // The popup is filled with the selected park before being shown.
            parkInfoPopup.showPark(selectedPark);
            parkInfoPopup.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The duration since onCreate is reported only on the back key, not when the header's back
        // button finishes the activity.
        EventReporter.onEventDuration(this, startTime, "find_park_dur");
    }

    private ParkListAdapter selectParkAdapter;
    private void showSelectParkPopup() {
        // The popup and adapter are built once; later calls point the adapter at the current group
        // and refresh it.
        if (selectParkPopup == null) {
            selectParkPopup = new AnimatedPopup(this);
            View view = LayoutInflater.from(this).inflate(R.layout.ppw_select_park, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectParkPopup.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(R.id.lv_home_select_park);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectParkPopup.dismiss();
                    PayOnLineParks.ParkItem park = new PayOnLineParks.ParkItem();
                    // A row's position indexes straight into the current group's parks, and the
                    // address always comes from the parent selectedPark.
                    park.parkId = selectParkListItem.parks.get(position).parkId;
                    park.name = selectParkListItem.parks.get(position).parkName;
                    park.address = selectedPark.address;
                    startActivity(PayOnLineActivity.newIntent(ParkMapActivity.this, park));
                }
            });

            selectParkAdapter = new ParkListAdapter(selectParkListItem);
            listView.setAdapter(selectParkAdapter);
            selectParkPopup.setContent(view);
            selectParkPopup.setShowAnimationRes(R.anim.in_from_bottom);
            selectParkPopup.setHideAnimationRes(R.anim.out_to_bottom);
        } else {
            selectParkAdapter.setParkList(selectParkListItem);
            selectParkAdapter.notifyDataSetChanged();
        }
        selectParkPopup.show(this);
    }

    private int getInfoHeight(View view) {
        // Height of the first layout_park_info found under the view; it is 0 until laid out, which
        // is why showFooter reads it in a posted runnable.
        return view.findViewById(R.id.layout_park_info).getHeight();
    }
}
