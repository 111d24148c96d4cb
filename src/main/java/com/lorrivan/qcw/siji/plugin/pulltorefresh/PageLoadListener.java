/*
 * Callbacks for a paged list's refresh and load-more actions; each one receives the list's
 * PageInfo.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

/**
 * 分页列表的下拉刷新(回到第一页)和上拉加载下一页
 */
public interface PageLoadListener {

    void onRefresh(PageInfo pageInfo);

    void onLoadMore(PageInfo pageInfo);
}
