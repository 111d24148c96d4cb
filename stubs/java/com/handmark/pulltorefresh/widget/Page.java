// Replacement for the app wrapper's com.handmark.pulltorefresh.widget.Page (not served): paging state of a list.
// Pages count from 1; nextPage() moves on only while rows remain (currentPage * pageSize < totalRow).
package com.handmark.pulltorefresh.widget;

import java.io.Serializable;

public class Page implements Serializable {

	private final int pageSize;

	private int currentPage = 1;

	private int totalRow;

	public Page(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public void firstPage() {
		currentPage = 1;
	}

	public void nextPage() {
		if ((long) currentPage * pageSize < totalRow) {
			currentPage++;
		}
	}

	public boolean isFirstPage() {
		return currentPage == 1;
	}
}
