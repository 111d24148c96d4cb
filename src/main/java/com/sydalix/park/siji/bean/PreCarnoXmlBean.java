package com.sydalix.park.siji.bean;

import java.io.Serializable;

public class PreCarnoXmlBean implements Serializable {

    //    车牌号
    public String plateNumber;
    //    车牌类型
    public String plateType;
//    车牌颜色
    public String plateColor;
}
