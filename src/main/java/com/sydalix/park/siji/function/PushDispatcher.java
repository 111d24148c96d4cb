/*
 * Routes a parsed push message to UI actions by its msg_type, after checking that the message's
 * user_id matches the logged-in user. Type 2 shows a message tip on the home screen when the count
 * is positive. Type 3 refreshes the home screen. Type 1 parses an order and, by order type, shows
 * a confirmation or cancellation dialog over the top activity. Every UI step uses the last entry
 * of App's activity stack, after ActivityStackUtil checks confirm the needed screen state. Any
 * exception is logged and swallowed.
 */
package com.sydalix.park.siji.function;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.JsonUtil;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.main.Home1Activity;
import com.sydalix.park.siji.module.main.LauncherActivity;
import com.sydalix.park.siji.text.ActivityStackUtil;
import com.sydalix.park.siji.widget.OrderCancelDialog;
import com.sydalix.park.siji.widget.OrderSureDialog;
import com.sydalix.park.siji.widget.OrderSureNoRedPacketDialog;
import com.android.libs.util.Logger;

import org.json.JSONObject;

public class PushDispatcher {
    public static void dispatch(Context context,JSONObject responseJson) {
        try {
            // The routing fields sit under r_content; PushReceiver calls here only after finding
            // that object non-null.
            JSONObject json = responseJson.optJSONObject("r_content");
            if (json.has("msg_type")) {
                long userId = JsonUtil.optLong(json, "user_id");

                // Messages for another user are dropped, e.g. a push for user 7 while user 9 is
                // logged in does nothing.
                if (userId == UserSession.getUserId()) {
                    // A msg_type that cannot be read as an int becomes -1, which matches no
                    // branch.
                    int msgType = json.optInt("msg_type", -1);
                    //消息推送
                    if (msgType == 2) {
                        refreshMessageCount(context,json);
                        //订单提交
                    } else if (msgType == 1) {
                        PushPayOrderBean order = new PushPayOrderBean();
                        // The order is parsed from the whole response, not only from r_content.
                        order.parseJson(responseJson);

                        // Order types 1 and 4 show the confirmation popup and type 3 the
                        // cancellation dialog; type 2 and any other value do nothing.
                        if (order.type == 1 || order.type == 4) {
                            showOrderPopup(context,order);

                        } else if (order.type == 2) {
                        } else if (order.type == 3) {
                            showPayDialog(context,order);
                        }
                        //更新主界面订单
                    }else if (msgType == 3){
                        refreshHome(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithMessage("PushReceierDataDispatch",
                    "Push parseData error", e);
        }

    }

    /**
     * 更新首页列表和订单状态
     */
    private static void refreshHome(Context context) {
        //判断Home界面是否在前台
        if(ActivityStackUtil.isActivityOnTop(context, Home1Activity.class.getName())) {
            // The last stack entry is treated as the top activity; the instanceof check guards the
            // cast.
            Activity topActivity = App.getInstance().activityStack.get(App.getInstance().activityStack.size() - 1);
            if (topActivity instanceof Home1Activity) {
                ((Home1Activity) topActivity).refresh();

            }
        }
    }

    /**
     *更新消息数量
     */
    private static void refreshMessageCount(Context context,JSONObject json) {
        int count = json.optInt("message_total");
        // A missing message_total reads as 0, so no tip is shown.
        if (count > 0){
            //判断Home界面是否在前台
            if(ActivityStackUtil.isActivityOnTop(context, Home1Activity.class.getName())){
                Activity topActivity = App.getInstance().activityStack.get(App.getInstance().activityStack.size() - 1);
                if (topActivity instanceof Home1Activity) {
                    ((Home1Activity) topActivity).showMessageTip();
                }
            }
        }

    }

    /**
     * 显示提示订单弹窗
     */
    private static void showOrderPopup(Context context,PushPayOrderBean order) {
        // Dialogs are skipped when the app is in the background or the launcher screen is on top.
        if (ActivityStackUtil.isAppInForeground(context) && !ActivityStackUtil.isActivityOnTop(context,LauncherActivity.class.getName())) {
            // The top stack entry hosts the dialog; if it is the home screen, its drawer is closed
            // first.
            BaseActivity activity = (BaseActivity) App.getInstance().activityStack.get(App.getInstance().activityStack.size() - 1);
            if (activity instanceof Home1Activity) {
                ((Home1Activity) activity).closeDrawer();
            }

            // A null or empty redPaperUrl selects the variant without a red packet; otherwise
            // OrderSureDialog binds the order.
            if(TextUtils.isEmpty(order.redPaperUrl)) {
                OrderSureNoRedPacketDialog dialog = new OrderSureNoRedPacketDialog(activity);
                dialog.showOrder(order);
            }else {
                OrderSureDialog dialog = new OrderSureDialog(activity);
                dialog.bindOrder(order);
            }
        }
    }

    /**
     * 显示订单取消弹窗
     */
    private static void showPayDialog(Context context,PushPayOrderBean order) {
        if (ActivityStackUtil.isAppInForeground(context) && !ActivityStackUtil.isActivityOnTop(context,LauncherActivity.class.getName())) {
            BaseActivity activity = (BaseActivity) App.getInstance().activityStack.get(App.getInstance().activityStack.size() - 1);
            if (activity instanceof Home1Activity) {
                ((Home1Activity) activity).closeDrawer();
            }
            OrderCancelDialog dialog = new OrderCancelDialog(activity);
            dialog.showOrder(order);
        }
    }
}
