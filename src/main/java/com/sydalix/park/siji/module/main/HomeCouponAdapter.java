/*
 * Builds one home-page coupon row per TicketItem and forwards row taps and use-button taps to the
 * CouponActionListener. setData only swaps the list reference and does not ask for a redraw. The
 * scroll listener pauses the shared ImageLoader while the scroll view moves and resumes it when
 * scrolling stops.
 */
package com.sydalix.park.siji.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.widget.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的停车券列表: 面值、商家、车场、有效期, 点击看详情, "使用"用券
 */
class HomeCouponAdapter extends ListItemAdapter {
	private final Context context;
	private List<TicketItem> coupons = new ArrayList<TicketItem>();
	/**
	 * Must be set before any row can be tapped, because both click handlers call it without a null
	 * check.
	 */
	private CouponActionListener listener;

	/** 滚动时暂停加载图片, 停下后继续 */
	final PtrScrollView.OnScrollStateChangeListener scrollListener = new PtrScrollView.OnScrollStateChangeListener() {
		@Override
		public void onScrollStateChanged(boolean scrolling) {
			if (scrolling) {
				ImageLoader.getInstance().pause();
			} else {
				ImageLoader.getInstance().resume();
			}
		}
	};

	HomeCouponAdapter(Context context) {
		this.context = context;
	}

	void setListener(CouponActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The list is kept by reference, so later changes made by the caller show up in the rows.
	 * getCount dereferences it, so it must not be null.
	 */
	void setData(List<TicketItem> coupons) {
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no earlier
		// visibility or listener carries over between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_coupon, parent, false);
		final TicketItem coupon = coupons.get(position);
		((TextView) view.findViewById(R.id.tv_ticket_money)).setText(FormatUtil.formatTrimmedDecimal(coupon.price));
		((TextView) view.findViewById(R.id.tv_shop_name)).setText(coupon.ticketCount > 1
				? coupon.shopName + " ×" + coupon.ticketCount : coupon.shopName);
		((TextView) view.findViewById(R.id.tv_park_name)).setText(coupon.description);
		((TextView) view.findViewById(R.id.tv_expired_date)).setText("有效期至" + FormatUtil.formatDate(coupon.endDate, "yyyy-MM-dd"));
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		if (TextUtils.isEmpty(coupon.imageUrl)) {
			// The image is hidden when there is no URL. Rows are never reused, so the view never
			// has to be made visible again.
			image.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(coupon.imageUrl, image);
		}
		// The whole row opens the coupon details. The use button has its own listener, which takes
		// taps on the button instead of the row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCouponClick(coupon);
			}
		});
		view.findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onUseClick(coupon);
			}
		});
		return view;
	}
}
