/*
 * Holds one payment option's icon, label and remark resources plus its numeric channel type.
 * PayDialogCallback passes that type on to start a wallet recharge.
 */
package com.sydalix.park.siji.module.pay;

/**
 * 支付方式
 */
public class PayChannel {

	/**
	 * 一种支付方式: 图标、名称、说明和类型(5:余额 1:微信 2:支付宝)
	 */
	public static class PayChannelItem {
		public int iconRes;
		public int textRes;
		public int remarkResId;
		public long type;

		public PayChannelItem(int iconRes, int textRes, int remarkResId, long type) {
			this.iconRes = iconRes;
			this.textRes = textRes;
			this.remarkResId = remarkResId;
			this.type = type;
		}
	}
}
