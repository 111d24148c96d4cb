/*
 * Sends the order service requests (list by type with paging, detail, cancel and pay) and turns
 * the answers back into Order objects. Each request is a named ServiceRequest whose content begins
 * with the signed-in user id from UserSession. The request methods only build and send, so the
 * callback receives the raw ServiceResult. The static parse methods then read that result's
 * content. The Context and Activity arguments are not used by the shown code.
 */
package com.lorrivan.qcw.siji.api.service;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.net.api.ServiceRequest;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 订单请求: 我的订单(按类型分页)、订单详情、取消订单、支付订单
 */
public class OrderApi {

    public OrderApi(Context context) {
    }

    /** 订单列表, type 为 OrderTypeProvider 的类型值; 应答 rows(订单), total */
    public void getOrderList(Activity activity, Long type, PageInfo page, ResponseCallback callback) {
        // Paging is sent exactly as the PageInfo stands, so the caller must advance or reset it
        // before calling. Example: a PageInfo of size 8 on page 2 sends page_index 2 and page_size
        // 8.
        ServiceRequest.send("qcwsiji_queryorders", ServiceRequest.content("user_id", UserSession.getUserId(), "type", type,
                "page_index", page.getPageIndex(), "page_size", page.getPageSize()), callback);
    }

    /** 订单详情; 应答 order */
    public void getOrderDetail(Activity activity, long orderId, ResponseCallback callback) {
        ServiceRequest.send("qcwsiji_queryorder", ServiceRequest.content("user_id", UserSession.getUserId(), "order_id", orderId), callback);
    }

    /** 取消订单; 应答取消后的 order */
    public void cancelOrder(Activity activity, long orderId, ResponseCallback callback) {
        ServiceRequest.send("qcwsiji_cancelorder", ServiceRequest.content("user_id", UserSession.getUserId(), "order_id", orderId), callback);
    }

    /** 支付订单应付的金额, payType: 1 微信, 2 支付宝, 5 钱包; 钱包支付后应答 order, 微信和支付宝应答它们的预支付信息 */
    public void payOrder(Activity activity, long orderId, long payType, ResponseCallback callback) {
        ServiceRequest.send("qcwsiji_payorder", ServiceRequest.content("user_id", UserSession.getUserId(), "order_id", orderId,
                "pay_type", payType), callback);
    }

    /** 应答中的订单 */
    public static Order parseOrder(ServiceResult result) {
        // optJSONObject gives null when "order" is absent or not an object, and that null is
        // passed straight to Order.parse.
        return Order.parse(result.content.optJSONObject("order"));
    }

    /** 应答中的订单列表 */
    public static ArrayList parseOrders(ServiceResult result) {
        // A missing or non-array "rows" yields an empty list, never null.
        ArrayList orders = new ArrayList();
        JSONArray rows = result.content.optJSONArray("rows");
        // The null test sits in the loop condition, so it runs before each length call. Entries
        // that are not objects reach Order.parse as null.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            orders.add(Order.parse(rows.optJSONObject(i)));
        }
        return orders;
    }
}
