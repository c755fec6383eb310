package com.alretia.farmacias.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks its RefreshList for the next page (2, 3, ...) when the list shows its last row. After a
 * page is requested (notifyMorePages) it waits until the list has grown before asking again;
 * noMorePages stops it until morePages or resetOnScrollListener.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public interface RefreshList {
        void onRefresh(int page);
    }

    private final RefreshList mRefreshList;
    private int mPage = 1;
    private int mPreviousTotal;
    private boolean mLoading;
    private boolean mMorePages = true;

    public EndlessScrollListener(RefreshList refreshList) {
        mRefreshList = refreshList;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        if (mLoading || !mMorePages || total == 0) {
            return;
        }
        if (lastVisiblePosition(layoutManager) >= total - 1) {
            mRefreshList.onRefresh(++mPage);
        }
    }

    private int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    /** A page was requested: wait for the rows it brings. */
    public void notifyMorePages() {
        mLoading = true;
    }

    /** The last page is loaded, or the list is being filtered: ask for no more pages. */
    public void noMorePages() {
        mMorePages = false;
    }

    public void morePages() {
        mMorePages = true;
    }

    /** Back to page 1 with an empty list. */
    public void resetOnScrollListener() {
        mPage = 1;
        mPreviousTotal = 0;
        mLoading = false;
        mMorePages = true;
    }
}
