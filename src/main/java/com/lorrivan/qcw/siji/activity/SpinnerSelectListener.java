/*
 * Item click listener for the order type spinner. It looks up the clicked SpinnerItem by position,
 * shows its name in the spinner text, stores its value as the selected type and then refreshes the
 * list.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorrivan.qcw.siji.activity.adapter.SpinnerItem;

/**
 * 订单列表: 选择订单类型后显示它的名称并重新加载
 */
class SpinnerSelectListener implements AdapterView.OnItemClickListener {

	private final OrderListActivity activity;

	SpinnerSelectListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SpinnerItem item = (SpinnerItem) activity.spinnerAdapter.getItem(position);
		activity.spinner.setText(item.name);
		// Stored before refresh so the reload uses the newly chosen type.
		activity.selectedType = item.value;
		activity.refresh();
	}
}
