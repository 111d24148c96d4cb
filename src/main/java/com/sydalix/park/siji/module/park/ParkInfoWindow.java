/*
 * A slide-in popup that shows one parking lot: name, address, fee, online-pay state and a list of
 * tips built from the lot's flags. showPark fills the window from a lot item and sizes the slide
 * animation to the tip count. resetInfo and showParkInfo then clear or fill the lower block with
 * free-period and starting-fee details from a separate query. Tapping the overnight tip claims a
 * free ticket through the API using the ticket id stored by showParkInfo, and tapping the discount
 * tip opens the mall page.
 */
package com.sydalix.park.siji.module.park;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.MallActivity;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.pay.PayOnLineParks;
import com.sydalix.park.siji.module.wallet.TicketListActivity;
import com.sydalix.park.siji.net.DrawFreeTicketRes;
import com.sydalix.park.siji.net.QueryParkInfoRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.widget.AnimatedPopup;
import com.sydalix.park.siji.widget.NoTitleConfirmDialog;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class ParkInfoWindow extends AnimatedPopup implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView onlinePayButton;
	private TextView rechargeInfo;
	private TextView freeInfo;
	private TextView startInfo;
	private TextView dateText;
	private TextView parkName,parkAddress;

	private ListView tipList;
	private View line;
	private View navigationView;
	private View bottomInfo;

	private OnPayClickListener payClickListener;
	private List<ParkTip> tips = new ArrayList<ParkTip>();

	private BaseActivity activity;
	private TipAdapter adapter;

	/**
	 * Set to -1 by resetInfo and read by drawFreeTicket, which does nothing while it is -1.
	 */
	private long freeTicketId = -1;
	/**
	 * Set by showPark. The claim request and the navigation click read its fields, so showPark
	 * must run before either.
	 */
	private PayOnLineParks.CityParkItem currentPark;

	private NoTitleConfirmDialog ticketDialog;

	public ParkInfoWindow(BaseActivity activity){
		super(activity);
		this.activity= activity;
		initViews(activity);
		setupList();
	}


	private void initViews(BaseActivity activity){
		View contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_park_info,null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		parkName = (TextView) contentView.findViewById(R.id.tv_park_name);
		tipList = (ListView) contentView.findViewById(R.id.lv_map_park);
		freeInfo = (TextView) contentView.findViewById(R.id.tv_free_info);
		startInfo = (TextView) contentView.findViewById(R.id.tv_start_info);
		dateText = (TextView) contentView.findViewById(R.id.tv_date);
		rechargeInfo = (TextView) contentView.findViewById(R.id.tv_recharge_info);
		parkAddress = (TextView) contentView.findViewById(R.id.tv_park_address);
		line = contentView.findViewById(R.id.line1);
		contentView.findViewById(R.id.tv_recharge).setOnClickListener(this);
		navigationView = contentView.findViewById(R.id.rel_iv_navication);
		// Raised so the navigation view draws over the views it overlaps in the layout.
		navigationView.bringToFront();
		navigationView.setOnClickListener(this);
		bottomInfo = contentView.findViewById(R.id.lyt_bottom_info);
		contentView.findViewById(R.id.iv_map_arrow).setOnClickListener(this);
		onlinePayButton = (TextView)contentView.findViewById(R.id.tv_online_pay);
		onlinePayButton.setOnClickListener(this);
		setContent(contentView);
	}


	/**
	 * Moves the content up from startY pixels below its final place to zero offset over 250 ms.
	 */
	private void setupShowAnim(float startY){
		TranslateAnimation animation = new TranslateAnimation(0,0,startY,0);
		animation.setDuration(250);
		setShowAnimation(animation);
	}

	private void setupHideAnim(float endY){
		TranslateAnimation animation = new TranslateAnimation(0,0,0,endY);
		animation.setDuration(250);
		setHideAnimation(animation);
	}

	private void setupList(){
		adapter = new TipAdapter();
		tipList.setAdapter(adapter);
		tipList.setOnItemClickListener(this);
	}


	public void showPark(PayOnLineParks.CityParkItem payParkItem){
		// Compares references, so passing the same item again skips the rebuild even if its fields
		// changed.
		if(payParkItem == currentPark){
			return;
		}
		currentPark = payParkItem;
		// The tip list is rebuilt from scratch for each new lot, so tips from the last lot never
		// carry over.
		tips.clear();
		if(payParkItem.overnight == 1){//1是支持过夜 0是不支持过夜
			ParkTip tip = new ParkTip();
			tip.type = 0;
			tip.title = "过夜";
			tip.description = "可以领取过夜停车券";
			tips.add(tip);
		}

		if(payParkItem.showNavigation == 1){
			navigationView.setVisibility(View.VISIBLE);
		}else{
			navigationView.setVisibility(View.INVISIBLE);
		}
		// The discount is divided by 100 before formatting, so a value of 85 is formatted from
		// 0.85.
		if(payParkItem.discount > 0){
			ParkTip tip = new ParkTip();
			tip.type = 2;
			tip.title = "买券";
			String rate = FormatUtil.formatOneDecimal(payParkItem.discount / 100d);
			tip.description = "停车券低至" + rate + "折";
			tips.add(tip);
		}


		// Called after both tips are added so the list redraws once with the final contents.
		adapter.notifyDataSetChanged();
		if(payParkItem.supportOnlinePay == 0){
			onlinePayButton.setEnabled(false);
		}else{
			onlinePayButton.setEnabled(true);
		}
		rechargeInfo.setText("停车费" + payParkItem.fee);
		parkAddress.setText(payParkItem.address);
		// Each tip row is counted as 40 dp plus 3 dp extra: two tips give 83 dp, no tips give 3
		// dp. The same distance is used for showing and hiding, so the window slides in from and
		// out to the same point.
		float startY = DensityUtil.dpToPx(activity,tips.size() * 40 + 3);
		setupShowAnim(startY);
		setupHideAnim(startY);
		parkName.setText(currentPark.name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		ParkTip item = tips.get(position);
		if(item.type == 0){
			drawFreeTicket();
		}else if(item.type == 2){
			activity.startActivity(MallActivity.newIntent(activity, UrlConfig.baseUrl + UrlConfig.mallPath, "商城"));
			App.getInstance().ticketsChanged = true;
		}
		// Runs for every row tapped, whatever its type.
		EventReporter.onEvent(activity, "shop_click_count");
	}

	private class ParkTip{
		public int type;//0:过夜 2:买券
		public String title;
		public String description;
	}

	/**
	 * Returns the lower block to its empty state until showParkInfo supplies data; clearing
	 * freeTicketId stops a ticket id from the last lot being claimed.
	 */
	public void resetInfo(){
		bottomInfo.setVisibility(View.INVISIBLE);
		freeTicketId = -1;
		startInfo.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		freeInfo.setText("无免费停车");
	}

	/**
	 * Makes the lower block visible and stores the free ticket id that the overnight tip will
	 * claim.
	 */
	public void showParkInfo(QueryParkInfoRes parkInfoRes){
		bottomInfo.setVisibility(View.VISIBLE);
		dateText.setText("即日起至" + parkInfoRes.endDate + ",");
		freeTicketId = parkInfoRes.freeTicketId;
		if(TextUtils.isEmpty(parkInfoRes.firstPeriod)){
			freeInfo.setText("无免费停车");
		}else{
			// A zero fee for the first period is shown as free parking rather than as a price.
			if(parkInfoRes.firstPeriodFee == 0){
				freeInfo.setText(parkInfoRes.firstPeriod + "内" + "免费停车");
			}else{
				// The fee is divided by 1000 before formatting, so a first-period fee of 2500 is
				// formatted from 2.5.
				freeInfo.setText(parkInfoRes.firstPeriod + "内" + FormatUtil.formatOneDecimal(parkInfoRes.firstPeriodFee / 1000d) + "元");
			}
		}

		// The starting-fee line and its divider stay hidden unless a start unit is given.
		if(!TextUtils.isEmpty(parkInfoRes.startUnit)){
			startInfo.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			// For the per-visit unit the server's fee text is shown as is; any other unit builds
			// the text from the unit and the start fee scaled by 1000.
			if(parkInfoRes.startUnit.equals("次")){
				startInfo.setText(parkInfoRes.feeInfo);
			}else{
				startInfo.setText("起停"+parkInfoRes.startUnit + FormatUtil.formatTrimmedDecimal(parkInfoRes.startFee / 1000) + "元");
			}
		}
	}

	class TipAdapter extends BaseAdapter{
		@Override
		public Object getItem(int position){
			return getTip(position);
		}

		@Override
		public int getCount(){
			// The list is created with the field, so the null check only matters if the field is
			// replaced.
			return tips == null ? 0 : tips.size();
		}

		public ParkTip getTip(int position){
			return tips.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_park_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ParkTip tip = getTip(position);
			holder.titleView.setText(tip.title);
			holder.descView.setText(tip.description);

			return convertView;
		}

		class ViewHolder{
			public TextView titleView;
			public TextView descView;

			public ViewHolder(View view){
				titleView = (TextView) view.findViewById(R.id.tv_type);
				descView = (TextView) view.findViewById(R.id.tv_type_info);
			}
		}

	}

	public void setOnPayClickListener(OnPayClickListener listener){
		payClickListener = listener;
	}

	public interface OnPayClickListener{
		public void onPayClick();
	}

	private void drawFreeTicket(){
		// Without a ticket id from showParkInfo there is nothing to claim.
		if(freeTicketId == -1){
			return;
		}
		activity.showProgress(R.string.waiting);
		// The lot's overnight flag is sent with the ticket id, and the claim is made for the
		// current user.
		ApiClient.drawFreeTicket(UserSession.getUserId(), currentPark.overnight, freeTicketId, new ResponseCallback(){
			@Override
			public void onResponse(BaseResponse response){
				// The progress dialog is closed before the result is checked, so it closes on both
				// success and failure.
				activity.dismissProgress();
				// The response is cast before the success check, so the callback expects the API
				// to answer with this type.
				DrawFreeTicketRes res = (DrawFreeTicketRes) response;
				if(response.isSuccess()){
					showNightTicketDialog(res.couponId);
					// Marks the app-wide ticket state as changed after a successful claim.
					App.getInstance().ticketsChanged = true;
				}else{
					App.showToast(response.getLocalMessage());
				}
			}
		});

	}

	private void showNightTicketDialog( long couponId ){
		// The dialog is made once and reused, keeping its message and left text; the right
		// button's action is set again on each show.
		if(ticketDialog == null){
			ticketDialog = new NoTitleConfirmDialog(activity);
			ticketDialog.setMessage("您已领取该停车场过夜券是否使用");
			ticketDialog.setLeftText("取消");
		}
		ticketDialog.setRightButton("使用", new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				activity.startActivity(TicketListActivity.newIntent(activity,true));
			}
		});
		ticketDialog.show();
	}

	@Override
	public void onClick( View view ){
		switch(view.getId()){
			case R.id.rel_iv_navication:
				App.getInstance().ticketsChanged = true;
				// Opens the coupon page for this lot by appending its park id to the coupon path.
				activity.startActivity(RechargeActivity.createIntent(activity, UrlConfig.baseUrl+UrlConfig.couponDetailPath + currentPark.parkId, "领券中心"));
				break;
			case R.id.iv_map_arrow:
				dismiss();
				break;
			case R.id.tv_recharge:
				activity.startActivity(RechargeActivity.createIntent(activity, UrlConfig.baseUrl + UrlConfig.rechargePath, "充值"));

				break;
			case R.id.tv_online_pay:
				// The pay action is handled outside this class; without a listener the tap does
				// nothing.
				if(payClickListener != null){
					payClickListener.onPayClick();
				}
				break;
		}
	}
}
