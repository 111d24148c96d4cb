package com.sydalix.park.siji.widget;

import android.view.View;
import android.view.ViewGroup;

/* 
 * ListItem的动态适配器类
 */
public abstract class ListItemAdapter {

    public abstract int getCount2();

    public abstract View getView2(int position, View convertView, ViewGroup parent);

}
