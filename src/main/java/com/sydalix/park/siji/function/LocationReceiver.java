/*
 * Listens for the app's location-changed broadcast and hands its latitude, longitude, address and
 * success flag to a callback. register subscribes it through an activity. The extras read here
 * match the ones LocationService puts on that broadcast.
 */
package com.sydalix.park.siji.function;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LocationReceiver extends BroadcastReceiver {
    private LocationCallback listener;

    /**
     * @param listener 当listener为null时,收到广播后将会忽略.
     */
    public LocationReceiver(LocationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only the location-changed action reaches dispatchLocation; other actions are
            // ignored.
            if (action.equals("com.sydalix.park.siji.intent.ACTION_LOCATION_CHANGED")) {
                dispatchLocation(intent);
            }
        }
    }

    private void dispatchLocation(Intent data) {
        if (listener != null) {
            // When the sender added no coordinates, both default to 0 and the address is null;
            // result is false in that case.
            double latitude = data.getDoubleExtra("LAT", 0);
            double longitude = data.getDoubleExtra("LNG", 0);
            String address = data.getStringExtra("ADDRESS");
            boolean result = data.getBooleanExtra("result", false);
            listener.onLocation(latitude, longitude, address, result);
        }
    }

    public void register(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydalix.park.siji.intent.ACTION_LOCATION_CHANGED");
        activity.registerReceiver(this, intentFilter);
    }

    public interface LocationCallback {
        void onLocation(double lat, double lon, String address, boolean result);
    }
}
