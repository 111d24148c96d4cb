/*
 * Two-level list adapter: groupNames gives the section headers and brands holds, under the same
 * group index, the entries listed beneath each one, so both arrays must line up. It also drives
 * the pinned header of PinnedHeaderExpandableListView through getHeaderState and configureHeader,
 * and asks the list view whether a group is expanded.
 */
package com.sydalix.park.siji.module.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

/**
 * 车系品牌列表: 按首字母分组
 */
public class BrandGroupAdapter extends BaseExpandableListAdapter implements
		PinnedHeaderExpandableListView.HeaderAdapter {
	private PersonCarSerialActivity.BrandEntry[][] brands;
	private String[] groupNames;
	private Context context;
	private PinnedHeaderExpandableListView listView;

	public BrandGroupAdapter(PersonCarSerialActivity.BrandEntry[][] brands, String[] groupNames,
			Context context, PinnedHeaderExpandableListView listView) {
		this.brands = brands;
		this.groupNames = groupNames;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from groupNames alone, so brands needs at least that many rows.
		return groupNames == null ? 0 : groupNames.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// No null check here, so brands and the row at groupPosition must both be non-null.
		return brands[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return brands[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Positions serve as ids. The arrays are set once in the constructor, so positions keep
	 * pointing at the same entries.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated with a null parent and reused. The title is set on every call, so
			// a reused view never shows a stale name.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_car_group, null);
		}
		((TextView) convertView.findViewById(R.id.groupto)).setText(groupNames[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_car_child, null);
		}
		((TextView) convertView.findViewById(R.id.childto)).setText(brands[groupPosition][childPosition].name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// The last child of a group gets PUSHED_UP, so the header slides away as that group's rows
		// end. For a group of 3 children, child 2 gives PUSHED_UP and children 0 and 1 give
		// VISIBLE. For a group with no children, count minus one is -1, so this branch wins for -1
		// even when the group is collapsed.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return PINNED_HEADER_PUSHED_UP;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			// This is reached only for childPosition -1 when the group is not the empty case
			// above; a collapsed group then hides the header.
			return PINNED_HEADER_GONE;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Points the shared pinned header at the group it now stands for by setting that group's
	 * title.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView) header.findViewById(R.id.groupto)).setText(groupNames[groupPosition]);
	}
}
