package com.calvoto.gzcomponentmodule;

import android.support.annotation.Nullable;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * Adds fling scaling and endless-scroll paging on top of RecyclerView.
 */
public class GZRecyclerView extends RecyclerView {

    float scrollHorizontalVelocity = 1.0f;
    float scrollVerticalVelocity = 1.0f;

    /**
     * A boxed Boolean that the setter forwards to the listener, where it gates paging.
     */
    Boolean loadMoreState = true;

    RecyclerView.LayoutManager layoutManager;

    EndlessScrollListener endlessListener;

    public GZRecyclerView(Context context) {
        this(context, null);
    }

    public GZRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GZRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps a reference so setLoadMoreState can reach the same listener later.
     */
    public void setEndlessListener (EndlessScrollListener endlessListener) {
        this.endlessListener = endlessListener;
        this.addOnScrollListener(endlessListener);
    }

    public Boolean getLoadMoreState() {
        return loadMoreState;
    }

    /**
     * Uses endlessListener directly, so setEndlessListener must run first.
     */
    public void setLoadMoreState(Boolean loadMoreState) {
        this.loadMoreState = loadMoreState;
        endlessListener.setLoadMoreState(loadMoreState);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        super.setLayoutManager(layout);
    }

    /**
     * 상하 Scroll 영역 가중치 설정
     */
    public void setScrollVelocity(float scrollHorizontalVelocity, float scrollVerticalVelocity) {
        this.scrollHorizontalVelocity = scrollHorizontalVelocity;
        this.scrollVerticalVelocity = scrollVerticalVelocity;
    }

    /**
     * Scroll 가중치 조절 (LayoutManager에 따라서 달라지는 상하 영역 Scroll)
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scales each axis before passing it on: 2000 at factor 0.5 becomes 1000. The int cast
        // truncates.
        return super.fling((int) (velocityX * scrollHorizontalVelocity),
                (int) (velocityY * scrollVerticalVelocity));
    }

    public void setScrollHorizontalVelocity(float scrollHorizontalVelocity) {
        this.scrollHorizontalVelocity = scrollHorizontalVelocity;
    }

    public void setScrollVerticalVelocity(float scrollVerticalVelocity) {
        this.scrollVerticalVelocity = scrollVerticalVelocity;
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Asks for the next page once the last visible position comes within the threshold of the item
     * count.
     */
    public static abstract class EndlessScrollListener extends OnScrollListener {

        // The minimum amount of items to have below your current scroll position before loading more.
        private int visibileThreshold = 5;
        // The current offset index of data you have loaded
        private int currentPage = 0;

        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;
        // True if more loading is required
        private boolean loadMoreEnabled = true;

        RecyclerView.LayoutManager mLayoutManager;

        public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            // The base threshold of 5 is scaled by getSpanCount(). A result of 3 gives 15.
            visibileThreshold = visibileThreshold * layoutManager.getSpanCount();
        }

        public EndlessScrollListener(GridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            // The same scaling applies: 5 times the getSpanCount() result.
            visibileThreshold = visibileThreshold * layoutManager.getSpanCount();
        }

        /**
         * The threshold stays at 5.
         */
        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
        }

        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // 전체 아이템 카운트
            int totalItemCount = mLayoutManager.getItemCount();

            // 마지막 보여지는 아이템의 포지션
            int lastVisibleItemPosition = 0;

            // linearlayout사용하는 레이아웃매니저인지 체크한다
            if(mLayoutManager instanceof LinearLayoutManager) {
                // GridLayoutManager extends LinearLayoutManager, so grid layouts also take this
                // branch.
                lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
            }

            // While disabled, the counters freeze and pick up from their old values once enabled
            // again.
            if (loadMoreEnabled) {
                // A shrinking count means the data was replaced, so paging starts over from the
                // starting page.
                if (totalItemCount < previousTotalItemCount) {
                    this.currentPage = this.startingPageIndex;
                    this.previousTotalItemCount = totalItemCount;
                    // When the list is empty, the next growth is treated as a finished load, not a
                    // trigger.
                    if (totalItemCount == 0) { this.loading = true; }
                }
                // If it’s still loading, we check to see if the dataset count has
                // changed, if so we conclude it has finished loading and update the current page
                // number and total item count.
                if (loading && (totalItemCount > previousTotalItemCount)) {
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }

                // If it isn’t currently loading, we check to see if we have breached
                // the visibleThreshold and need to reload more data.
                // If we do need to reload some more data, we execute onLoadMore to fetch the data.
                if (!loading && lastVisibleItemPosition + visibileThreshold > totalItemCount) {
                    // Example: with a threshold of 5 and 20 items, position 16 triggers this (21 >
                    // 20) but 15 does not.
                    currentPage++;
                    onLoadMore(currentPage, totalItemCount, view);
                    // Set after the callback, so later scroll events wait until the count grows
                    // again.
                    loading = true;
                }
            }

        }

        /**
         * Only flips the gate; it leaves the page and counters as they are.
         */
        public void setLoadMoreState(Boolean loadMoreState) {
            this.loadMoreEnabled = loadMoreState;
        }

        // Call this method whenever performing new searches
        public void resetState() {
            // Setting loading to true means the next data set is absorbed without another load.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = 0;
            this.loading = true;
        }

        /**
         * Returns the largest entry. An empty array gives 0.
         */
        public int getLastVisibleItem(int[] lastVisibleItemPositions) {
            int maxSize = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i];
                }
                else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i];
                }
            }
            return maxSize;
        }

        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    }
}
