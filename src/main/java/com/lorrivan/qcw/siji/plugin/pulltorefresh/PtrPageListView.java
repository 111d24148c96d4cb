/*
 * Paged pull-to-refresh ListView in BOTH mode, driven by a PageLoadListener and a shared PageInfo.
 * Callers call setPageLoadListener and setPager, then setupPullToRefresh, which also captures the
 * footer labels. A pull down resets the pager and asks for a refresh. A pull up advances the pager
 * and asks for the next page, unless the pager already reports the last page. setTotalCount and
 * reset keep the footer text in step with whether more pages remain.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorrivan.qcw.siji.R;

public class PtrPageListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * BOTH allows a pull from the top (refresh) and from the bottom (next page).
     */
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;


    public PtrPageListView(Context context) {
        super(context);

    }

    public PtrPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private PageLoadListener pageLoadListener; // 下拉刷新、上拉加载监听器
    /**
     * Shared with the listener, which receives this same object on every refresh and load-more
     * call.
     */
    private PageInfo pager;
    /**
     * Footer label proxy, assigned only in setupPullToRefresh, so updateFooter needs setup to have
     * run first.
     */
    private ILoadingLayout footerLayout;

    /**
     * Sets all three footer labels for the page state. A null page gets the normal next-page
     * labels.
     */
    private void updateFooter(PageInfo page) {

        if (page != null && page.isLastPage()) // 已经没有剩余记录了
        {
            // On the last page the pull, release and refreshing labels all show the same no-more
            // text, so a pull from the bottom shows no loading prompt.
            final String nomoreLabel = getResources().getString(R.string.ptr_nextpage_nomore_label);
            footerLayout.setPullLabel(nomoreLabel);
            footerLayout.setReleaseLabel(nomoreLabel);
            footerLayout.setRefreshingLabel(nomoreLabel);
        } else {
            footerLayout.setPullLabel(getResources().getString(R.string.ptr_nextpage_pull_label));
            footerLayout.setReleaseLabel(getResources().getString(R.string.ptr_nextpage_release_label));
            footerLayout.setRefreshingLabel(getResources().getString(R.string.ptr_nextpage_refreshing_label));
        }
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(PtrPageListView.class.getSimpleName(), "onPullDownToRefresh");
        if (pageLoadListener != null) {
            PtrHelper.setRefreshing(this); // 正在刷新
            // The pager is reset before the callback, so the listener always gets a pager back at
            // its first page; pager must be set whenever a listener is.
            pager.reset();
            pageLoadListener.onRefresh(pager);
        } else {
            PtrHelper.complete(this);
        }
    }

    @Override
    public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        ListView listView = getRefreshableView();

        PageItemClickListener curListener = new PageItemClickListener(this, l);
        listView.setOnItemClickListener(curListener);
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        ListView listView = getRefreshableView();

        PageItemLongClickListener curListener = new PageItemLongClickListener(this, l);
        listView.setOnItemLongClickListener(curListener);

    }

    public final void setAdapter(BaseAdapter adapter) {
        final ListView listView = getRefreshableView();
        listView.setAdapter(adapter);
    }

    public final void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public final void setPager(PageInfo pager) {
        this.pager = pager;
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(PtrPageListView.class.getSimpleName(), "onPullUpToRefresh");
        if (pageLoadListener != null) {
            // Only advances when more pages remain; on the last page the pull is closed without
            // calling the listener.
            if (!pager.isLastPage()) // 还有下一页
            {
                pager.nextPage();
                // Unlike a pull down, setRefreshing is not called here before the listener runs.
                pageLoadListener.onLoadMore(pager);
            } else {
                PtrHelper.complete(PtrPageListView.this);
            }
        } else {
            PtrHelper.complete(this);
        }
    }

    public final void setTotalCount(int totalCount) {
        // Dereferences pager and footerLayout, so setPager and setupPullToRefresh must both have
        // run before this is called.
        pager.setTotalCount(totalCount);
        updateFooter(pager);
    }

    public final void setupPullToRefresh() {
        // Pulling and paging are both off when no PageLoadListener is set at setup time.
        if (pageLoadListener == null) // 刷新监听为空，就禁用下拉刷新和分页功能
        {
            PtrHelper.disable(this);
        } else {
            setMode(mode);

            ILoadingLayout startLabels = getLoadingLayoutProxy(true, false);
            PtrHelper.initStartLabels(this, startLabels);

            footerLayout = getLoadingLayoutProxy(false, true);
            // Pager may still be null here, in which case the normal next-page labels are shown.
            updateFooter(pager); // 更新分页提示
            setOnRefreshListener(this);
        }
    }

    public final void reset() {// 重置刷新Label状态
        // Ends the current pull first, then redraws the footer for the pager's current page state.
        onRefreshComplete();
        updateFooter(pager);
    }
}
