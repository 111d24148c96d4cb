/*
 * Lists the park names of a TicketItem in a dialog that is 80% of the screen width. A confirm
 * button dismisses the dialog and forwards the click to confirmListener. showParks points the
 * inner ParkAdapter at the ticket's parks list and shows the dialog. It then sizes the window from
 * an estimate: a fixed header height plus a fixed height per row, capped at 65% of the screen
 * height. The adapter reads the outer parkItems field directly, so the rows always reflect
 * whatever showParks last stored.
 */
package com.sydalix.park.siji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.module.main.TicketListAdapter.ParkItem;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.lorrivan.qcw.siji.R;

import java.util.List;

/**
 * 显示多个停车场的详细信息
 */
public class ParkInfoDialog extends Dialog implements View.OnClickListener {

	private TextView confirmButton;
	private List<ParkItem> parkItems;
	private ParkAdapter adapter;
	private View.OnClickListener confirmListener;
	/**
	 * Estimated pixel height of everything except the list rows, set in the constructor to 88dp +
	 * 17dp.
	 */
	private float headerHeight = 0; // px
	private int screenHeight = 0; // px
	/**
	 * Estimated pixel height of one list row, 12dp + 14dp.
	 */
	private float itemHeight = 0; // px
	private int dialogWidth = 0; // px

	public ParkInfoDialog(Context context) {
		super(context, R.style.DimDialogTheme);
		setCanceledOnTouchOutside(true);
		initView(context);

		Window dialogWindow = getWindow();
		// Computed once and reused by showParks, so every later setLayout keeps the same width;
		// for example, a 1080px screen gives 864px.
		dialogWidth = (int) (Display.getScreenWidth(context) * 0.8);
		screenHeight = Display.getScreenHeight(context);
		itemHeight = DensityUtil.dpToPx(context, 12) + DensityUtil.dpToPx(context, 14);
		headerHeight = DensityUtil.dpToPx(context, 88);
		headerHeight += DensityUtil.dpToPx(context, 17);
		dialogWindow.setLayout(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.ZoomInWindowAnim);
	}

	private void initView(Context context) {
		View parksInfoLayout = LayoutInflater.from(context).inflate(R.layout.dialog_parks_info, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parksInfoLayout.setLayoutParams(layoutParams);
		ListView parksInfoListView = (ListView) parksInfoLayout.findViewById(R.id.lv_parks_info);

		adapter = new ParkAdapter();
		parksInfoListView.setAdapter(adapter);
		confirmButton = (TextView) parksInfoLayout
				.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		setContentView(parksInfoLayout);
	}
	
	/**
     * 显示停车场信息
     * 
     * @param ticketItem
     */
	public void showParks(TicketItem ticketItem) {
		// A null ticket leaves the dialog untouched and hidden.
		if (ticketItem != null) {
			parkItems = ticketItem.parks;
			adapter.notifyDataSetChanged();
			// The dialog is shown first and then resized while it is already visible.
			show();
			Window dialogWindow = getWindow();
			// Example at density 2 with 20 parks: 210 + 20 × 52 = 1250px. On a 1920px screen the
			// ratio is 0.651, which exceeds 0.65, so the height is fixed at 1248px.
			float viewHeight = headerHeight + parkItems.size() * itemHeight;
			float ratio = viewHeight / screenHeight;
			// 内容高度超过屏幕高度的65%时固定为65%
			if (ratio > 0.65) {
				dialogWindow.setLayout(dialogWidth, (int) (screenHeight * 0.65));
			}else {
				dialogWindow.setLayout(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses the dialog, but only the confirm button also reaches
		// confirmListener.
		dismiss();
		if (v == confirmButton) {
			// Null-checked, so confirming without a listener only dismisses the dialog.
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
		}
	}

	class ParkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows before the first showParks call, while parkItems is still null.
			return parkItems == null ? 0 : parkItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getParkItem(position);
		}

		public ParkItem getParkItem(int position) {
			return parkItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParkViewHolder viewHolder;
			// Each inflated row gets one holder, stored as its tag and reused when the row is
			// recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parks_info_select,
						null);
				viewHolder = new ParkViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ParkViewHolder) convertView.getTag();
			}
			ParkItem parkItem = getParkItem(position);
			viewHolder.parkNameView.setText(parkItem.parkName);

			return convertView;
		}

		class ParkViewHolder {
			public TextView parkNameView;

			public ParkViewHolder(View view) {
				parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
			}
		}
	}
}
