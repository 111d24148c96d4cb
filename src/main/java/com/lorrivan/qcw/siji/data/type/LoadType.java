/*
 * Tells a list loader whether to do a first load, a refresh, or an append of the next page.
 */
package com.lorrivan.qcw.siji.data.type;

/**
 * 列表加载方式: 首次加载、下拉刷新、加载下一页
 */
public enum LoadType {
    LOAD, REFRESH, NEXT_PAGE
}
