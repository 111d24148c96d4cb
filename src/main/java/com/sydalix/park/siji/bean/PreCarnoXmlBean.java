package com.sydalix.park.siji.bean;

import java.io.Serializable;

/**
 * Serializable record that pairs a licence plate prefix with a province and city name.
 */
public class PreCarnoXmlBean implements Serializable {

    //    省份名开头
    public String province;
    //    车牌前缀
    public String prefix;
//    城市名开头
    public String city;
}
