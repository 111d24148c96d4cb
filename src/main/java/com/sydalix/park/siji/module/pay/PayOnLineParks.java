/*
 * Plain data holders for park records. ParkItem can travel inside an Intent because it is
 * Serializable, while CityParkItem carries the fuller fields of the city park file.
 */
package com.sydalix.park.siji.module.pay;

import java.io.Serializable;

/**
 * 在线支付的车场数据
 */
public class PayOnLineParks {

	/**
	 * 可支付的车场(列表、搜索、支付页之间传递)
	 */
	public static class ParkItem implements Serializable {
		public long parkId;
		public String name;
		public String address;
		/** 全拼(大写) */
		public String pinyin;
		/** 首字母(大写) */
		public String pinyinInitials;
		public double latitude;
		public double longitude;
		/** 距离,单位米 */
		public double distance;
		public long useTime;
		public int status;
		public String code;
	}

	/**
	 * 城市车场文件中的车场(地图找车位)
	 */
	public static class CityParkItem {
		public long parkId;
		public String name;
		public String address;
		public double latitude;
		public double longitude;
		public int status;
		public String code;
		/** 1:子车场 */
		public int type;
		public long parentId;
		public long updateTime;
		public int count;
		/** 1:签约车场 0:未签约 */
		public int signed;
		/** 1:优惠车场 */
		public int coupon;
		public int ticketCount;
		/** 折扣,除以100为折数 */
		public int discount;
		public int night;
		public String rechargeText;
		public int onlinePay;
		/** 1是支持过夜 0是不支持过夜 */
		public byte overnight;
		public byte showNavigation;
		public int supportOnlinePay;
		public String fee;
	}
}
