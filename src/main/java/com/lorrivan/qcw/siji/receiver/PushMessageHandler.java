/*
 * Chooses which screen receives a push message based on the App's activity stack, where the last
 * element is treated as the top screen.
 */
package com.lorrivan.qcw.siji.receiver;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.activity.HomeListActivity;
import com.lorrivan.qcw.siji.activity.HomeMapActivity;
import com.lorrivan.qcw.siji.activity.ShakeActivity;
import com.sydalix.park.siji.App;

import java.util.List;

/**
 * 推送消息的处理: 推送接收器按消息的键选出
 */
public class PushMessageHandler {

    /**
     * 把消息交给处理它的界面 (它们在 onNewIntent 中读 "push"): 最上面是摇一摇或首页列表时交给它, 否则交给打开着的首页地图 (没有时不打开界面)
     */
    public void handle(Context context, PushMessage message) {
        List<Activity> stack = App.getInstance().activityStack;
        // An empty stack gives null, which fails both instanceof tests and falls through to the
        // search for a map screen.
        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top instanceof ShakeActivity) {
            ShakeActivity.startWithPush(context, message);
        } else if (top instanceof HomeListActivity) {
            HomeListActivity.startFromPush(context, message);
        } else {
            // Scans from the bottom of the stack and stops at the first HomeMapActivity that is
            // not finishing. If none is found, the message goes to no screen.
            for (Activity open : stack) {
                if (open instanceof HomeMapActivity && !open.isFinishing()) {
                    HomeMapActivity.launchWithPush(context, message);
                    break;
                }
            }
        }
    }
}
