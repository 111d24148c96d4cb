package com.sydalix.park.siji.bean;

import java.io.Serializable;
import java.util.Date;

public class TMapHistoryPO implements Serializable{

    public int id;

    // 搜索关键字
    public String searchKey;

    public String name;

    //地址
    public String address;

    // 搜索次数
    public Integer count;

    // 创建时间
    public Date createTime;
}
