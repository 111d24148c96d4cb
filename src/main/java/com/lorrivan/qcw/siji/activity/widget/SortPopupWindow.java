/*
 * Drop-down list of price sort choices taken from a string array. show anchors it below a view. A
 * tap dismisses it and reports the tapped index and its title to the listener.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrivan.qcw.siji.R;

/**
 * 价格排序的选择: 从低到高、从高到低
 */
public class SortPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	/** 选中排序项的监听 */
	public interface OnSortSelectListener {
		void onSortSelect(int order, String title);
	}

	private final String[] titles;
	private OnSortSelectListener listener;

	public SortPopupWindow(Activity activity) {
		// Focusable popup as wide as its parent and as tall as its content, with a new ListView as
		// its content.
		super(new ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		titles = activity.getResources().getStringArray(R.array.home_sort_by_price_items);
		ListView listView = (ListView) getContentView();
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(this);
		// A background combined with outside-touchable lets a touch outside the list close the
		// popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setOnSortSelectListener(OnSortSelectListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null) {
			// The order passed is the list position: 0 for the first title in the array, 1 for the
			// second, and so on.
			listener.onSortSelect(position, titles[position]);
		}
	}
}
