/*
 * Paging state lives in pageIndex, loading, hasMore and rowsBefore. load records the row count and
 * calls requestData, and finishLoad compares the new count with it. The scroll listener on the
 * bound list moves to the next page only when no load is running and the last page came back full.
 */
package com.elmetia.page;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.widget.PullRefreshView;

/**
 * Base of list pages that load their rows page by page. The page loads in requestData (the page
 * number is getPageIndex, 0 the first) and ends each load, success or not, with finishLoad.
 * isRefreshable enables the pull-refresh view, whose pull calls onStart; isLoadable loads the next
 * page when the list bound with bindListView is scrolled to its end.
 */
public abstract class BaseListPage extends BasePage
{
    private int pageIndex;
    /**
     * True from load until finishLoad. It keeps the scroll listener, which fires many times at the
     * list's end, from starting a second load.
     */
    private boolean loading;
    /**
     * Starts false, so scrolling loads nothing until a load has come back full.
     */
    private boolean hasMore;
    private int rowsBefore;
    private ListView listView;

    public BaseListPage(boolean hasTitleBar)
    {
        super(hasTitleBar);
    }

    /**
     * Loads page getPageIndex() and calls finishLoad when it is done.
     */
    protected abstract void requestData();

    protected boolean isRefreshable()
    {
        return false;
    }

    protected boolean isLoadable()
    {
        return false;
    }

    /**
     * A cacheable page keeps its rows when a page above it closes; another reloads them.
     */
    protected boolean isCacheable()
    {
        return true;
    }

    /**
     * Whether Back steps back from this page; if not, Back leaves the community.
     */
    protected boolean canGoBack()
    {
        return true;
    }

    public boolean hasMoreData()
    {
        return hasMore;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * The offset of the next page: the rows the bound list holds.
     */
    public long getCursor()
    {
        // Counts rows, not pages: with 40 rows bound, the next request starts at offset 40.
        return rowCount();
    }

    public boolean isFirstPage(int index)
    {
        return index == 0;
    }

    public void refresh()
    {
        pageIndex = 0;
        // hasMore and the existing rows are left as they are; clearResults resets them.
        load();
    }

    private void load()
    {
        loading = true;
        rowsBefore = pageIndex == 0 ? 0 : rowCount();
        requestData();
    }

    private int rowCount()
    {
        return listView == null || listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    /**
     * Ends a load. A next page is asked for only after a page that came back full: pageSize rows
     * or more added to the bound list.
     */
    public void finishLoad(Object result, boolean failed, int pageSize)
    {
        loading = false;
        // Call this only after the rows are in the adapter, since it counts them at this moment.
        // Example: page 1 starts with 20 rows and pageSize is 20. With 40 rows afterwards, 40 - 20
        // = 20 ≥ 20, so more is asked for; with 35 rows, 15 < 20, so paging stops.
        hasMore = !failed && result != null && rowCount() - rowsBefore >= pageSize;
    }

    /**
     * Starts the paging over: page 0, nothing more to load, the bound list emptied.
     */
    public void clearResults()
    {
        pageIndex = 0;
        hasMore = false;
        // from may give null; then only the paging state is reset, and loading is left as it is.
        ListItemAdapter adapter = listView == null ? null : ListItemAdapter.from(listView);
        if (adapter != null)
        {
            adapter.clear();
            adapter.refresh();
        }
    }

    /**
     * The list whose end loads the next page. Its rows skip image downloads while it flings.
     */
    public void bindListView(ListView list)
    {
        listView = list;
        // A list holds one scroll listener, so this replaces any set before.
        list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int state)
            {
                ListItemAdapter adapter = ListItemAdapter.from(view);
                if (adapter != null)
                {
                    adapter.setFling(state == SCROLL_STATE_FLING);
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total)
            {
                // total > 0 keeps an empty list from counting as scrolled to its end. first +
                // visible >= total means the last row is on screen: rows 15 to 19 of 20 give 15 +
                // 5 = 20.
                if (isLoadable() && !loading && hasMoreData() && total > 0 && first + visible >= total)
                {
                    pageIndex++;
                    load();
                }
            }
        });
    }

    @Override
    protected void onCreatePage(Activity context, View contentView)
    {
        PullRefreshView pullRefreshView = getPullRefreshView();
        if (pullRefreshView != null)
        {
            pullRefreshView.setEnabled(isRefreshable());
        }
    }

    @Override
    protected void onReturnToPage()
    {
        if (!isCacheable())
        {
            refresh();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (canGoBack())
        {
            super.onBackPressed();
        }
        else
        {
            ActivityContextHolder.finishCurrent();
        }
    }

    @Override
    protected void onDestroyView()
    {
        super.onDestroyView();
        // After this, rowCount gives 0, so a load that finishes later finds no new rows and leaves
        // hasMore false for any positive pageSize.
        listView = null;
    }
}
