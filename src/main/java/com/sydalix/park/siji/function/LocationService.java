/*
 * Bound service that starts periodic location requests from the AMap location library and copies
 * each successful fix into fields on the App singleton. onCreate first seeds those fields from the
 * last cached fix, then requests updates. Each update sets coordinates, province, city and city
 * code. When the city or province changed, it also refreshes a prefix saved in UserSession. It
 * then broadcasts the outcome for LocationReceiver and asks App to unbind when App reports it is
 * not bound. onDestroy removes the updates and releases the manager.
 */
package com.sydalix.park.siji.function;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;

public class LocationService extends Service implements AMapLocationListener {
    public static final String TAG = LocationService.class.getName();

    /**
     * The binder defines no methods; binding only ties the service's lifetime to its clients.
     */
    private LocalBinder binder = new LocalBinder();

    private LocationManagerProxy locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = LocationManagerProxy.getInstance(this);

        //获取最后一次缓存的信息
        AMapLocation lastLocation = locationManager.getLastKnownLocation("lbs");
        if (null != lastLocation) {
            Log.i(TAG, "null != lastLocation");
            App.getInstance().latitude = lastLocation.getLatitude();
            App.getInstance().longitude = lastLocation.getLongitude();

            App.getInstance().province = lastLocation.getProvince();
            App.getInstance().city = lastLocation.getCity();
            //保证城市名称必须不为空
            if(TextUtils.isEmpty(lastLocation.getCity())){
                App.getInstance().city = lastLocation.getProvince();
            }
            App.getInstance().cityCode = lastLocation.getCityCode();
            if(!App.getInstance().isServiceBound()){
                // The saved prefix is reused only when both the saved city and the saved province
                // equal the new ones. Otherwise both are saved and a new prefix is computed and
                // stored, so later fixes in the same place skip the lookup.
                if (UserSession.getSavedCity().equals(App. getInstance ().city) && UserSession.getSavedProvince().equals(App.getInstance().  province)) {
                    App.getInstance().deviceId = UserSession.getCarnoPrefix();
                } else {
                    UserSession.saveCity(App.getInstance().city);
                    UserSession.saveProvince(App.getInstance().province);
                    App.getInstance().deviceId = TicketSorter.findCarnoPrefix();
                    UserSession.saveCarnoPrefix(App.getInstance().deviceId);
                }
            }
        }

        //此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，注意设置时间和距离间隔
        locationManager.requestLocationData("lbs", 5000, 5, this);
        Logger.info(TAG, "onLocationChanged onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationManager) {
            // Updates are removed before destroy, so no callback targets this service after it is
            // gone.
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
        Logger.info(TAG, "onLocationChanged onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 这个方法不用申请,业务功能不用开启
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * 这个方法不用申请,业务功能不用开启
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 这个方法不用申请,业务功能不用开启
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * 这个方法不用申请,业务功能不用开启
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 只需申请此方法回调  并记录经纬度和地区
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Success needs a non-null location and error code 0; short-circuiting keeps
        // getAMapException from being called on null.
        if (null != location && 0 == location.getAMapException().getErrorCode()) {/** 回调的结果不为空且定位成功**/
            App.getInstance().latitude = location.getLatitude();
            App.getInstance().longitude = location.getLongitude();

            App.getInstance().province = location.getProvince();
            App.getInstance().city = location.getCity();
            //保证城市名称必须不为空
            if(TextUtils.isEmpty(location.getCity())){
                App.getInstance().city = location.getProvince();
            }
            App.getInstance().cityCode = location.getCityCode();
            if(!App.getInstance().isServiceBound()){
                 if (UserSession.getSavedCity().equals(App. getInstance ().city) && UserSession.getSavedProvince().equals(App.getInstance().  province)) {
                     App.getInstance().deviceId = UserSession.getCarnoPrefix();
                 } else {
                     UserSession.saveCity(App.getInstance().city);
                     UserSession.saveProvince(App.getInstance().province);
                     App.getInstance().deviceId = TicketSorter.findCarnoPrefix();
                     UserSession.saveCarnoPrefix(App.getInstance().deviceId);
                 }
            }
            // located stays true across later successes and is reset to false by any failed
            // update.
            if(!App.getInstance().located){
                App.getInstance().located = true;
            }

            broadcastLocation(location, true);

            Logger.info(TAG, "onLocationChanged success...");

            if (null != App.getInstance() && !App.getInstance().isServiceBound()) {
                App.getInstance().unbindLocationService();
            }
        } else {
            App. getInstance().located = false;
            Logger.info(TAG, "onLocationChanged failed...");
            // On failure the location may be null; broadcastLocation then adds no coordinates or
            // address, only result false.
            broadcastLocation(location, false);
            if (null != App.getInstance() && !App.getInstance().isServiceBound()) {
                App.getInstance().unbindLocationService();
            }
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void broadcastLocation(AMapLocation data, boolean result) {
        Intent intent = new Intent();
        intent.setAction("com.sydalix.park.siji.intent.ACTION_LOCATION_CHANGED");
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());

        //定位失败时data可能为空
        if (data != null) {
            intent.putExtra("ADDRESS", data.getAddress());
            intent.putExtra("LAT", data.getLatitude());
            intent.putExtra("LNG", data.getLongitude());
        }
        intent.putExtra("result", result);

        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
    }
}
