/*
 * Builds and orders lists of parking lots from cached park data. The load methods turn cached
 * CityParkCacheBean entries into ParkItem or CityParkItem objects. They parse coordinates from
 * strings, add upper-case pinyin, and in loadNearbyParks, a distance in metres. sortVisitedFirst
 * moves parks found in the visited cache to the front, in that cache's order, and sorts the rest
 * by use time, newest first. sortByDistance orders by ascending distance. Both sorts change and
 * return the list passed in.
 */
package com.sydalix.park.siji.text;

import android.location.Location;

import com.sydalix.park.siji.bean.CityParkCacheBean;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.net.QueryParkListByVisitedRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParkListUtil {

    /**已使用过的车场排在最前,其余车场按使用时间排序**/
    public static List<PayOnLineParks.ParkItem> sortVisitedFirst(List<PayOnLineParks.ParkItem> data){
        // With no visited cache, the list is only sorted by use time.
        QueryParkListByVisitedRes savedParks = DataCache.loadVisitedParks();

        /**提取出已使用过的"车场"*/
        List<PayOnLineParks.ParkItem> visitedParks = new ArrayList<PayOnLineParks.ParkItem>();
        if(null != savedParks ){
            int size = savedParks.parkList.size();
            for(int i = 0; i < size; i++){
                // The size is re-read on each outer pass because a match removes an item from
                // data.
                int length = data.size();
                for(int k = 0; k < length; k++){
                    // Items match on parkId; non-matching items are skipped.
                    if(savedParks.parkList.get(i).parkId != data.get(k).parkId){
                        continue;
                    }

                    // A field-by-field copy goes to the visited list, and the original is then
                    // removed from data.
                    PayOnLineParks.ParkItem vItem = data.get(k);
                    PayOnLineParks.ParkItem item = new PayOnLineParks.ParkItem();
                    item.name = vItem.name;
                    item.pinyin = vItem.pinyin;
                    item.pinyinInitials = vItem.pinyinInitials;
                    item.latitude = vItem.latitude;
                    item.longitude = vItem.longitude;
                    item.parkId = vItem.parkId;
                    item.status = vItem.status;
                    item.code = vItem.code;
                    item.useTime = vItem.useTime;
                    item.distance = vItem.distance;

                    visitedParks.add(item);

                    //移除已使用过的车场项
                    data.remove(k);
                    // Stopping at the first match means each visited entry takes at most one item.
                    // For example, data A(use 5), B(9), C(1) with visited [C] becomes [C, B, A].
                    break;
                }
            }
        }
        /**其余车场按使用时间倒序排列**/
        Collections.sort(data,new UseTimeComparator());

        /**已使用过的"车场"排在当前列表最前**/
        data.addAll(0,visitedParks);

        return data;
    }



    /**按照距离排序**/
    public static List<PayOnLineParks.ParkItem> sortByDistance(List<PayOnLineParks.ParkItem> data){
        Collections.sort(data, new DistanceComparator());

        return data;
    }

    /**按照使用时间排序**/
    public static class UseTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object object, Object object2) {
            return compareUseTime((PayOnLineParks.ParkItem)object, (PayOnLineParks.ParkItem)object2);
        }

        public int compareUseTime(PayOnLineParks.ParkItem o, PayOnLineParks.ParkItem o2) {
            long s = o.useTime;
            long e = o2.useTime;
            // A larger useTime sorts first, e.g. 9 against 5 returns -1. Comparing instead of
            // subtracting avoids narrowing a long difference to int.
            return s != e ? (s - e > 0 ? -1 : 1) : 0;
        }
    }

    /**按照距离排序***/
    public static class DistanceComparator implements Comparator<Object> {

        @Override
        public int compare(Object object, Object object2) {
            return compareDistance((PayOnLineParks.ParkItem)object, (PayOnLineParks.ParkItem)object2);
        }

        public int compareDistance(PayOnLineParks.ParkItem s, PayOnLineParks.ParkItem e) {
            double d = s.distance;
            double dd = e.distance;
            // Ascending distance, e.g. 120.0 against 80.5 returns 1, so 80.5 comes first; equal
            // distances return 0.
            return d != dd ? (int) (d - dd > 0 ? 1 : -1) : 0;
        }
    }


    /**加载车场并计算距离(缓存加载)**/
    public static List<PayOnLineParks.ParkItem> loadNearbyParks(double myLatitude,double myLongitude){
        /**加载所有车场**/
        Map<Long, CityParkCacheBean> parks = DataCache.loadCityParks(false, "");
        List<PayOnLineParks.ParkItem> items = new ArrayList<PayOnLineParks.ParkItem>();

        double currentLatitude;/**纬度**/
        double currentLongitude;/**经度**/

        Iterator<Long> parkIds = parks.keySet().iterator();
        while(parkIds.hasNext()){
            Long parkId = parkIds.next();

            CityParkCacheBean item = parks.get(parkId);

            PayOnLineParks.ParkItem pItem = new PayOnLineParks.ParkItem();
            // A malformed coordinate string makes parseDouble throw NumberFormatException, ending
            // the whole load.
            currentLatitude = Double.parseDouble(item.latitude);
            currentLongitude =  Double.parseDouble(item.longitude);

            // The distance is measured from the caller's position to this park.
            pItem.distance = distanceMeters(myLatitude,myLongitude,currentLatitude,currentLongitude);

            pItem.useTime = item.useTime;
            pItem.latitude = Double.parseDouble(item.latitude);
            pItem.longitude = Double.parseDouble(item.longitude);
            pItem.parkId = item.parkId;
            pItem.name = item.parkName;
            pItem.status = item.status;
            pItem.code = item.code;
            // Pinyin is upper-cased in the default locale so searches compare against one case.
            pItem.pinyin = TextUtil.toPinyin(pItem.name).toUpperCase(Locale.getDefault());/**大写**/
            pItem.pinyinInitials = TextUtil.toPinyinInitials(pItem.name).toUpperCase(Locale.getDefault());
            items.add(pItem);
        }
        return items;
    }

    /**
     * 加载当前城市内的车场数据(缓存加载)
     * */
    public static List<PayOnLineParks.CityParkItem> loadParksInCity(String cityName){
        List<PayOnLineParks.CityParkItem> parks = new ArrayList<PayOnLineParks.CityParkItem>();

        /**加载指定城市内的全部车场**/
        Map<Long,CityParkCacheBean>  cityParks = DataCache.loadCityParks(true, cityName);

        Iterator<Long> parkIds= cityParks.keySet().iterator();
        while (parkIds.hasNext()) {
            Long parkId = parkIds.next();
            CityParkCacheBean item = cityParks.get(parkId);

            PayOnLineParks.CityParkItem spItem = new PayOnLineParks.CityParkItem();

            /**公共信息**/
            spItem.latitude = Double.parseDouble(item.latitude);
            spItem.longitude = Double.parseDouble(item.longitude);
            spItem.parkId = item.parkId;
            spItem.name = item.parkName;
            spItem.status = item.status;
            spItem.code = item.code;
            spItem.type = item.type;
            spItem.updateTime = item.updateTime;

            // Type 1 parks keep only the common fields; other types also copy count, fee, signing,
            // discount, coupon and online-pay data.
            if(spItem.type == 1){
                parks.add(spItem);
            }else{
                spItem.count = item.count;
                /**第10-14列: 收费说明|签约|折扣|优惠车场(领券中心、过夜券)|在线支付**/
                spItem.fee = item.fee;

                spItem.signed = item.signed;

                spItem.discount = item.discount;
                // One coupon value, narrowed to a byte, fills four fields: a coupon of 1 sets
                // coupon, night, overnight and showNavigation all to 1.
                spItem.coupon = spItem.night = spItem.overnight = spItem.showNavigation = (byte) item.coupon;
                // onlinePay and supportOnlinePay always get the same value.
                spItem.onlinePay = spItem.supportOnlinePay = item.onlinePay;
                parks.add(spItem);
            }
        }
        return parks;
    }

    /**加载全部车场(缓存加载)****/
    public static List<PayOnLineParks.ParkItem> loadAllParks(){
        // Same conversion as loadNearbyParks, but distance is not set here.
        Map<Long,CityParkCacheBean>  parks = DataCache.loadCityParks(false, "");
        List<PayOnLineParks.ParkItem> items = new ArrayList<PayOnLineParks.ParkItem>();
        Iterator<Long> it = parks.keySet().iterator();
        while (it.hasNext()) {
            Long parkId = it.next();

            CityParkCacheBean item = parks.get(parkId);

            PayOnLineParks.ParkItem pItem = new PayOnLineParks.ParkItem();
            pItem.useTime = item.useTime;
            pItem.latitude = Double.parseDouble(item.latitude);
            pItem.longitude = Double.parseDouble(item.longitude);
            pItem.parkId = item.parkId;
            pItem.name = item.parkName;
            pItem.status = item.status;
            pItem.code = item.code;
            pItem.pinyin = TextUtil.toPinyin(pItem.name).toUpperCase(Locale.getDefault());/**大写**/
            pItem.pinyinInitials = TextUtil.toPinyinInitials(pItem.name).toUpperCase(Locale.getDefault());
            items.add(pItem);
        }
        return items;
    }


    public static double distanceMeters(double lat_a, double lng_a ,double lat_b, double lng_b) {
        float[] distanceResult = new float[1];
        // Location.distanceBetween writes the distance in metres on the WGS84 ellipsoid into
        // element 0; Math.abs keeps the result non-negative.
        Location.distanceBetween( lat_a,lng_a,lat_b,lng_b,distanceResult);
        return Math.abs(distanceResult[0]);/**单位米**/
    }
}
