/*
 * Maps order-type display names to numeric type values using two string and int array resources
 * that are matched by position, so the name at index i pairs with the value at index i.
 */
package com.lorrivan.qcw.siji.data.option;

import android.content.Context;

import com.lorrivan.qcw.siji.R;

/**
 * 订单类型: 名称 (res/values/arrays.xml order_type_names) 和对应的类型值 (order_type_values, -1 全部)
 */
public class OrderTypeProvider {

    public static String[] getTypeNames(Context context) {
        return context.getResources().getStringArray(R.array.order_type_names);
    }

    /**
     * Does an exact, case-sensitive search. It returns the value at the matching index as a Long,
     * or null when no name matches, which includes a null name.
     */
    public static Long getTypeValue(Context context, String name) {
        String[] names = getTypeNames(context);
        int[] values = context.getResources().getIntArray(R.array.order_type_values);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return Long.valueOf(values[i]);
            }
        }
        return null;
    }
}
