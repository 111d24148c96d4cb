/*
 * Owns a panel inflated into the given root layout and hidden at first. refresh looks up the
 * current park id in LocationProvider, shows that park's name from the stored park list (or the
 * none text) and makes the panel visible. setParkingStatus maps a status index onto the
 * parking_status array, and reload refreshes only while the panel is visible.
 */
package com.lorrivan.qcw.siji.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 我的停车: 地图上方的面板, 显示当前前往停车的车场和推送来的车位状态
 */
public class ParkingMapView {

    private final Activity activity;
    private final View panel;
    private final TextView parkText;
    private final TextView statusText;

    public ParkingMapView(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        // Inflating against rootLayout with attachToRoot false gives the panel RelativeLayout
        // params; the panel is added explicitly a few lines below.
        panel = activity.getLayoutInflater().inflate(R.layout.view_parking_map, rootLayout, false);
        parkText = (TextView) panel.findViewById(R.id.tv_parking_park);
        statusText = (TextView) panel.findViewById(R.id.tv_parking_status);
        panel.setVisibility(View.GONE);
        rootLayout.addView(panel);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    /** 显示当前停车的车场 */
    public void refresh() {
        Long parkId = LocationProvider.getInstance(activity).getParkId();
        // The none text is set first, so it stays when parkId is null or no park in the list has
        // that id.
        parkText.setText(R.string.parking_none);
        // The loop does not stop at a match, so if the list holds the same id twice, the last
        // park's name is shown.
        for (Object item : LocationProvider.getInstance(activity).getParkList()) {
            if (parkId != null && ((ParkInfo) item).id == parkId.longValue()) {
                parkText.setText(((ParkInfo) item).name);
            }
        }
        panel.setVisibility(View.VISIBLE);
    }

    /** 推送的车位状态: 0 空闲, 1 紧张, 2 已满 */
    public void setParkingStatus(int status) {
        String[] texts = activity.getResources().getStringArray(R.array.parking_status);
        // A status out of range, such as -1 or a value equal to the array length, clears the text
        // instead of throwing.
        statusText.setText(status >= 0 && status < texts.length ? texts[status] : null);
    }

    public void reset() {
        statusText.setText(null);
    }

    public void reload() {
        if (isShowing()) {
            refresh();
        }
    }
}
