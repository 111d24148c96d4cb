/*
 * Applies a price sort chosen in the sort popup. It saves the order and title in LocationProvider
 * and flags the sort as changed, checks the price radio button and labels it with the title, then
 * resets pageInfo and reloads the park list.
 */
package com.lorrivan.qcw.siji.activity;

import android.widget.RadioButton;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.widget.SortPopupWindow;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.data.type.LoadType;

/**
 * 首页列表: 选中价格排序后重新加载
 */
class SortSelectListener implements SortPopupWindow.OnSortSelectListener {

	private final HomeListActivity activity;

	SortSelectListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSortSelect(int order, String title) {
		LocationProvider.getInstance(activity).setPriceSort(order, title);
		LocationProvider.getInstance(activity).setSortChanged(true);
		// checkedSortId is assigned inside the call, so the activity's record of the checked
		// button matches the group.
		activity.sortGroup.check(activity.checkedSortId = R.id.rb_sort_by_price);
		((RadioButton) activity.sortGroup.findViewById(R.id.rb_sort_by_price)).setText(title);
		activity.pageInfo.reset();
		activity.loadParks(LoadType.LOAD, activity.pageInfo);
	}
}
