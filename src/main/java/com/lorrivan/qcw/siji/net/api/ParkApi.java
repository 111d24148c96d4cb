/*
 * Sends park requests through ServiceRequest: nearby parks, parks suggested for a demand, park
 * detail, corrections and location tags. The nearby query takes its point, range and sort entirely
 * from the shared LocationProvider, so changes made there apply to the next call. Each answer
 * reaches the callback as a ServiceResult, and parseParks turns its "rows" into ParkInfo objects.
 */
package com.lorrivan.qcw.siji.net.api;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场请求: 目标位置附近的停车场(分页、排序)、停车场详情、纠错、位置标签
 */
public class ParkApi {

    /**
     * Used only to reach LocationProvider. The Activity arguments are not used.
     */
    private final Context context;

    public ParkApi(Context context) {
        this.context = context;
    }

    /** 目标位置附近的停车场, 按当前的排序方式; 应答 rows(停车场), total */
    public void queryParks(Activity activity, PageInfo page, ResponseCallback callback) {
        // Sends the target point (my position when no target is set), the range setting and the
        // sort. price_order is sent with every sort type, not only with price sorting.
        LocationProvider provider = LocationProvider.getInstance(context);
        ServiceRequest.send("qcwsiji_queryparks", ServiceRequest.content("lat", provider.getTargetLatitude(), "lon", provider.getTargetLongitude(),
                "range", provider.getRange(), "sort_type", provider.getSortType(), "price_order", provider.getPriceOrder(),
                "page_index", page.getPageIndex(), "page_size", page.getPageSize()), callback);
    }

    /** 摇车位超时: 需求位置附近推荐的停车场; 应答 rows(停车场, 带 park_id 和 demand_id) */
    public void loadDemandParks(Activity activity, long demandId, ResponseCallback callback) {
        // Needs a demand id, such as the one kept by LocationProvider.getDemandId.
        ServiceRequest.send("qcwsiji_demandparks", ServiceRequest.content("user_id", UserSession.getUserId(), "demand_id", demandId), callback);
    }

    /** 停车场详情; 应答 park */
    public void loadParkInfo(Activity activity, String parkCode, long distance, ResponseCallback callback) {
        // The distance is passed through as given. This request carries no user id.
        ServiceRequest.send("qcwsiji_queryparkinfo", ServiceRequest.content("park_code", parkCode, "distance", distance), callback);
    }

    /** 停车场信息纠错 */
    public void submitCorrection(Activity activity, long parkId, String content, ResponseCallback callback) {
        ServiceRequest.send("qcwsiji_parkcorrection", ServiceRequest.content("user_id", UserSession.getUserId(), "park_id", parkId, "content", content), callback);
    }

    /** 给停车场添加位置标签 */
    public void addTags(Activity activity, long parkId, List tags, ResponseCallback callback) {
        // The tags list becomes a JSON array, one entry per element, in list order.
        ServiceRequest.send("qcwsiji_addparktags", ServiceRequest.content("user_id", UserSession.getUserId(), "park_id", parkId, "tags", new JSONArray(tags)), callback);
    }

    /** 应答中的停车场列表 */
    public static ArrayList parseParks(ServiceResult result) {
        // Same parsing as orders: a missing "rows" gives an empty list, and non-object entries
        // reach ParkInfo.parse as null.
        ArrayList parks = new ArrayList();
        JSONArray rows = result.content.optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            parks.add(ParkInfo.parse(rows.optJSONObject(i)));
        }
        return parks;
    }
}
