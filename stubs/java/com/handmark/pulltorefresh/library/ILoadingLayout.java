// Replacement for Chris Banes' com.handmark.pulltorefresh.library.ILoadingLayout (library not served): the labels
// shown at one end of a pull-to-refresh view (PullToRefreshBase.getLoadingLayoutProxy).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
