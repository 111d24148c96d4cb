/*
 * Provides map helpers: straight-line distance between two points, the visible radius for a zoom
 * level, a default zoom clamped to the map's limits, and AMap control settings.
 */
package com.sydalix.park.siji.util;

import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.UiSettings;

/**
 * 地图距离与缩放
 */
public class DistanceUtils {

    /** 默认缩放级别(附近停车场) */
    private static final float DEFAULT_ZOOM = 16f;

    /** 缩放级别0时每像素的米数(赤道, 256像素瓦片) */
    private static final double METERS_PER_PIXEL_AT_ZOOM0 = 156543.03392;

    /**
     * 两点间的直线距离, 单位米
     */
    public static float getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] result = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result);
        // distanceBetween writes the distance in metres into result[0].
        return Math.abs(result[0]);
    }

    /**
     * 当前缩放级别下屏幕可见范围的半径(屏幕对角线的一半), 单位米
     */
    public static double getRadiusByZoom(float zoom) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double halfDiagonal = Math.sqrt((double) metrics.widthPixels * metrics.widthPixels
                + (double) metrics.heightPixels * metrics.heightPixels) / 2;
        // Each zoom step halves the metres per pixel. At zoom 16 that is 156543.03392 / 65536 ≈
        // 2.389. On a 1080×1920 screen the half diagonal is about 1101 px, giving a radius near
        // 2631 m.
        double metersPerPixel = METERS_PER_PIXEL_AT_ZOOM0 / Math.pow(2, zoom);
        return metersPerPixel * halfDiagonal;
    }

    /**
     * 默认缩放级别, 不超出地图支持的范围
     */
    public static float getDefaultZoom(AMap aMap) {
        // Clamps 16 into the map's range; for example, a maximum of 15 yields 15.
        return Math.max(aMap.getMinZoomLevel(), Math.min(DEFAULT_ZOOM, aMap.getMaxZoomLevel()));
    }

    /**
     * 地图界面设置: 定位和缩放用页面自己的按钮
     */
    public static void setupMap(AMap aMap) {
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setCompassEnabled(false);
        settings.setScaleControlsEnabled(true);
    }
}
