// Replacement for the app wrapper's com.handmark.pulltorefresh.widget.OnPtrRefreshListener (not served):
// told when a Ptr widget starts a refresh.
package com.handmark.pulltorefresh.widget;

public interface OnPtrRefreshListener {

	void onRefresh();
}
