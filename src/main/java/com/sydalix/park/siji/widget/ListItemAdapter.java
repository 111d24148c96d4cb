/*
 * Abstract contract supplying an item count and a view per position, shaped like the platform
 * adapter's getCount and getView.
 */
package com.sydalix.park.siji.widget;

import android.view.View;
import android.view.ViewGroup;

/* 
 * ListItem的动态适配器类
 */
public abstract class ListItemAdapter {

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

}
