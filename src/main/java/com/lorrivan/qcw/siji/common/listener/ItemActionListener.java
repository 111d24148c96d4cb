/*
 * Item actions with empty default bodies. Each list overrides only the actions it uses, and every
 * other call does nothing.
 */
package com.lorrivan.qcw.siji.common.listener;

import android.view.View;

/**
 * 列表项的点击: 打开一项, 订单项的路线, 删除一项 (各列表实现它用到的)
 */
public interface ItemActionListener {

    default void onItemClick(View v, int position) {
    }

    default void onOrderItemClick(View v, int position) {
    }

    default void deleteItem(View v, int position) {
    }
}
