/*
 * Tracks a list's paging: a fixed page size, a 1-based page index that callers advance or reset,
 * and the total item count from the last answer. isLastPage compares items covered so far with
 * that total, so the total must be updated after each load.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

/**
 * 分页信息: 每页条数、当前页(从1开始)、总条数
 */
public class PageInfo {

    private final int pageSize;
    private int pageIndex = 1;
    private int totalCount;

    public PageInfo(int pageSize) {
        this.pageSize = pageSize;
    }

    public PageInfo(int pageSize, int pageIndex, int totalCount) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
    }

    /** 回到第一页 */
    public void reset() {
        // Only the index changes. The total count stays until setTotalCount is called.
        pageIndex = 1;
    }

    public void nextPage() {
        pageIndex++;
    }

    /** 更新总条数 */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isLastPage() {
        // Example: size 8 and total 20. Page 2 covers 16 items, so it is not the last page; page 3
        // covers 24 ≥ 20, so it is. A total of 0 always counts as the last page.
        return pageIndex * pageSize >= totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
