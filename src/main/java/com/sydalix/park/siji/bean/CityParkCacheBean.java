package com.sydalix.park.siji.bean;

import java.io.Serializable;

/**
 * Serializable record of one car park's cached details, such as its location, fee text, counts and
 * status flags.
 */
public class CityParkCacheBean implements Serializable{

    public Long useTime;
    public String longitude;
    public String code;
    public String parkName;
    public Long parkId;
    public int coupon;
    public String latitude;
    public int signed;
    public long updateTime;
    public int onlinePay;
    public int  discount;
    public int type;
    public String fee;
    public int  count;
	public int  status;

}
