package com.sydalix.park.siji.bean;

import java.io.Serializable;

public class CityParkCacheBean implements Serializable{

    public Long userId;
    public String cityName;
    public String code;
    public String parkName;
    public Long parkId;
    public int state;
    public String address;
    public int flag;
    public long updateTime;
    public int mode;
    public int  level;
    public int type;
    public String remark;
    public int  count;
	public int  status;

}
