/*
 * Screen for buying one shop parking ticket: it reads the ticket details and id passed by
 * createIntent, shows the price, member price and any buy-N-get-M offer, and keeps a quantity in
 * an edit box. A text watcher recomputes the total on every change. submitOrder sends a prepay
 * request with the quantity, the shown total and the chosen pay type. A success dialog, reached
 * either through the global pay result listener or the direct pay callback, closes the screen when
 * confirmed.
 */
package com.sydalix.park.siji.module.ticket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.config.AppConfig.PayResultListener;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.PayManager.PayCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.pay.PayChannel.PayChannelItem;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.module.pay.PayTypeDialog;
import com.sydalix.park.siji.module.pay.PayTypeDialog.OnPayTypeSelectedListener;
import com.sydalix.park.siji.net.GetShopTicketRes;
import com.sydalix.park.siji.net.PrepayBuyTicketReq;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

/**
 * 购买商家停车券
 */
public class ShopTicketActivity extends BaseActivity implements OnClickListener {
	private EditText quantityEdit;
	private TextView priceView;
	private TextView memberPriceLabel;
	private TextView memberPriceView;
	private TextView priceLabel;
	private TextView originalPriceView;
	private TextView discountView;
	private TextView totalMoneyView;
	private TextView totalNumView;

	private PayTypeDialog payDialog;
	private GetShopTicketRes ticketInfo;
	private long ticketId;
	/**
	 * Pay type sent with the order; it starts from the saved user choice and changes only when the
	 * pay dialog picks one.
	 */
	private long payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_ticket);

		ticketInfo = (GetShopTicketRes) getIntent().getSerializableExtra("ticket_info");
		// -1 when the intent carries no id.
		ticketId = getIntent().getLongExtra("ticket_id", -1);
		payType = UserSession.getPayType();

		initViews();
		// Must follow initViews: showTicketInfo sets the quantity text, which fires the watcher
		// attached there.
		showTicketInfo();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		HeaderBar.create(this);

		quantityEdit = (EditText) findViewById(R.id.et_quantity);
		priceView = (TextView) findViewById(R.id.tv_ticket_money);
		memberPriceLabel = (TextView) findViewById(R.id.tv_member_price_label);
		memberPriceView = (TextView) findViewById(R.id.tv_member_price);
		priceLabel = (TextView) findViewById(R.id.tv_price_label);
		originalPriceView = (TextView) findViewById(R.id.tv_price);
		discountView = (TextView) findViewById(R.id.tv_youhui);
		totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
		totalNumView = (TextView) findViewById(R.id.tv_total_num);

		TextUtil.setAdaptiveTextSize(priceView, 42.0F, 24.0F, 2);
		TextView textView = (TextView) findViewById(R.id.tv_price);
		// Same view as originalPriceView; strikes through the list price shown next to a lower
		// member price.
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		quantityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateTotal();
			}
		});
	}

	/**
	 * 显示停车券信息
	 */
	private void showTicketInfo() {
		priceView.setText(FormatUtil.formatTrimmedDecimal(ticketInfo.money));
		((TextView) findViewById(R.id.tv_park_name)).setText(ticketInfo.name);
		((TextView) findViewById(R.id.tv_desc)).setText(ticketInfo.useTerm);

		// Member pricing shows only when the discount is lower, e.g. 8 vs 10 shows 8 as the member
		// price and 10 struck through; an equal or higher discount shows the list price as the
		// unit price.
		if (ticketInfo.discountMoney < ticketInfo.listMoney) {
			memberPriceLabel.setText("会员价:");
			memberPriceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticketInfo.discountMoney));
			originalPriceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticketInfo.listMoney));

			priceLabel.setVisibility(View.VISIBLE);
			originalPriceView.setVisibility(View.VISIBLE);
		} else {
			memberPriceLabel.setText("单价:");
			memberPriceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticketInfo.listMoney));

			priceLabel.setVisibility(View.GONE);
			originalPriceView.setVisibility(View.GONE);
		}

		// The offer line shows only when there are free tickets; INVISIBLE keeps its space so the
		// layout does not shift.
		if (ticketInfo.sendCount > 0) {
			discountView.setText("买" + ticketInfo.fullCount + "张送" + ticketInfo.sendCount + "张");
			discountView.setVisibility(View.VISIBLE);
		} else {
			discountView.setVisibility(View.INVISIBLE);
		}

		// Starts the quantity at the offer's buy count, and through the watcher fills in the
		// initial total.
		quantityEdit.setText(String.valueOf(ticketInfo.fullCount));

		updatePayIcon();
	}

	/**
	 * 按当前支付方式设置图标
	 */
	private void updatePayIcon() {
		// Reads the saved type, not the payType field; types other than 1, 2 and 5 leave the pay
		// view unchanged.
		long type = UserSession.getPayType();
		if (type == 1) {
			updatePayView(R.drawable.icon_weixin_pay, R.string.pay_by_weixin);
		} else if (type == 2) {
			updatePayView(R.drawable.ic_pay_channel_alipay, R.string.pay_by_alipay);
		} else if (type == 5) {
			updatePayView(R.drawable.ic_wallet, R.string.pay_by_change);
		}
	}

	private void updatePayView(int iconRes, int textRes) {
		ImageView imageView = (ImageView) findViewById(R.id.iv_pay_type);
		imageView.setImageResource(iconRes);

		TextView textView = (TextView) findViewById(R.id.tv_pay_type);
		textView.setText(textRes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_pay_type:
			showPayDialog();
			break;

		case R.id.btn_minus:
			decreaseQuantity();
			break;

		case R.id.btn_plus:
			increaseQuantity();
			break;

		case R.id.btn_pay:
			submitOrder();
			break;
		}
	}

	private void decreaseQuantity() {
		String s = quantityEdit.getText().toString();
		int num = 0;
		if (TextUtils.isEmpty(s)) {
			num = 0;
		} else {
			num = Integer.parseInt(s);
		}

		// Empty text counts as 0, so minus on an empty box gives 1; the floor is 1, while plus has
		// no upper limit.
		num--;
		if (num < 1) {
			num = 1;
		}

		quantityEdit.setText(String.valueOf(num));
	}

	private void increaseQuantity() {
		String s = quantityEdit.getText().toString();
		int num = 0;
		if (TextUtils.isEmpty(s)) {
			num = 0;
		} else {
			num = Integer.parseInt(s);
		}

		num++;
		quantityEdit.setText(String.valueOf(num));
	}

	private void updateTotal() {
		double price;
		// Uses discountMoney unless it equals -9, then the list price; e.g. 4.5 per ticket times 3
		// shows 13.5.
		if (ticketInfo.discountMoney != -9) {
			price = ticketInfo.discountMoney;
		} else {
			price = ticketInfo.listMoney;
		}

		String s = quantityEdit.getText().toString();
		int num = 0;
		if (TextUtils.isEmpty(s)) {
			num = 0;
		} else {
			num = Integer.parseInt(s);
		}

		double totalMoney = price * num;
		totalMoneyView.setText(FormatUtil.formatTrimmedDecimal(totalMoney));

		// A zero count (empty box) clears the count label instead of showing (0).
		if (num > 0) {
			totalNumView.setText("(" + String.valueOf(num) + ")");
		} else {
			totalNumView.setText(null);
		}
	}

	/**
	 * 选择支付方式
	 */
	private void showPayDialog() {
		// The dialog is built once and reused; its listener updates both payType and the shown pay
		// view.
		if (payDialog == null) {
			payDialog = new PayTypeDialog(this);
			payDialog.setOnPayTypeListener(new OnPayTypeSelectedListener() {
				@Override
				public void onPayTypeSelected(PayChannelItem selectedItem) {
					payType = selectedItem.type;

					updatePayView(selectedItem.iconRes, selectedItem.textRes);
				}
			});
		}
		payDialog.show();
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		String s = quantityEdit.getText().toString();
		int num = 0;
		if (TextUtils.isEmpty(s)) {
			num = 0;
		} else {
			num = Integer.parseInt(s);
		}

		// A zero or empty quantity stops here with a toast and sends no request.
		if (num < 1) {
			App.showToast("请选择要购买的张数");
			return;
		}

		final PrepayBuyTicketReq request = new PrepayBuyTicketReq();
		request.userId = UserSession.getUserId();
		request.couponId = ticketId;
		// The amount is parsed back from the displayed total, so that text must stay a plain
		// number.
		request.payMoney = Double.parseDouble(totalMoneyView.getText().toString());
		request.type = payType;
		request.count = num;

		// Registered before paying so a result delivered through AppConfig is handled: code 1
		// shows the success dialog, 2 shows a toast, and other codes are ignored.
		AppConfig.getInstance(this).setPayResultListener(new PayResultListener() {
			@Override
			public void onPayResult(int errCode) {
				if (errCode != -1) {
					if (errCode == 1) {
						showSuccessDialog();
					} else if (errCode == 2) {
						App.showToast("微信支付发生错误");
					}
				}
			}
		});

		PayManager.pay(this, request, new PayCallback() {
			@Override
			public void onResult(boolean success, BaseResponse response) {
				if (success) {
					// Only types 2 and 5 show success here; type 1 success is shown by the
					// listener above when it reports code 1.
					if (request.type == 2 || request.type == 5) {
						showSuccessDialog();
					}
				}
			}
		});
	}

	private void showSuccessDialog() {
		PaySuccessDialog dialog = new PaySuccessDialog(this);
		dialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming the success dialog closes the purchase screen.
				finish();
			}
		});
		dialog.show();
	}

	public static Intent createIntent(Activity context, GetShopTicketRes ticketInfo, long ticketId) {
		Intent intent = new Intent(context, ShopTicketActivity.class);
		intent.putExtra("ticket_info", ticketInfo);
		intent.putExtra("ticket_id", ticketId);

		return intent;
	}
}
