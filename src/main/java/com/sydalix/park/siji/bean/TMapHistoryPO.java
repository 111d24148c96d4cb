package com.sydalix.park.siji.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable record of one map search history entry: area code, name, address, search count and
 * last use time.
 */
public class TMapHistoryPO implements Serializable{

    public int id;

    // 区域编码
    public String adcode;

    public String name;

    //地址
    public String address;

    // 搜索次数
    public Integer count;

    // 最近使用时间
    public Date lastUseTime;
}
