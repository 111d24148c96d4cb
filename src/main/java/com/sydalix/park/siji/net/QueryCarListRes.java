package com.sydalix.park.siji.net;

/**
 * 名称：车牌列表 (与删除车牌的应答相同: rows 为用户的车牌)
 */
public class QueryCarListRes extends DeleteCarRes {
}
