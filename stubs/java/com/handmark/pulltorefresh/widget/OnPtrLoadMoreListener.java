// Replacement for the app wrapper's com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener (not served):
// told when a Ptr widget reaches its end (or its "load more" footer is clicked) while load-more is on.
package com.handmark.pulltorefresh.widget;

public interface OnPtrLoadMoreListener {

	void onLoadMore();
}
