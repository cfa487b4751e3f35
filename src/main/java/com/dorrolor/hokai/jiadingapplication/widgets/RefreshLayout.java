/*
 * Adds load-more to SwipeRefreshLayout's pull-to-refresh for the first ListView found anywhere
 * below it. That list is looked up on the first layout or the first setLoading call, and this
 * layout becomes its scroll listener. Touch dispatch records whether the finger moved up by at
 * least the touch slop, and scroll-state changes record whether the list was scrolled. On finger
 * lift, on scroll idle and on every scroll callback, canLoad is checked; when it passes, loadData
 * clears those flags, shows the footer through setLoading(true) and calls onLoad. The caller then
 * calls setLoading(false) to remove the footer and allow the next load.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 下拉刷新（SwipeRefreshLayout）加上拉加载更多：它里面的第一个 ListView 被用户滑到最底部时
 * 回调 OnLoadListener.onLoad()，同时在列表底部显示"正在加载"，直到调用方 setLoading(false)。
 * setIsEnableLoadMore(false) 表示没有更多数据，不再加载。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * 滑动到最下面时的上拉操作的最小距离
     */
    private final int mTouchSlop;
    /**
     * Null until findListView finds a list. If none is ever found, isBottom stays false and no
     * load is triggered.
     */
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * ListView的加载中footer
     */
    private final View mListViewFooter;
    /**
     * Tracks whether mListViewFooter is attached, so it is added at most once and removed only
     * when present.
     */
    private boolean footerAdded;
    /**
     * 按下时的y坐标，与最后一次移动的y坐标
     */
    private float mYDown;
    private float mLastY;
    /**
     * 这次触摸是否在向上拉
     */
    private boolean isPullUp;
    /**
     * 列表是否被用户滑动过（拖动或惯性滑动），滑到底部停下时据此加载
     */
    private boolean userScrolled;
    /**
     * 是否在加载中 ( 上拉加载更多 )
     */
    private boolean isLoading = false;
    /**
     * 是否还有更多数据可以加载
     */
    private boolean isEnableLoadMore = true;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels for this device. An upward move shorter than this does not count as
        // a pull-up.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once with no parent and reused for every add and remove of the footer.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.refresh_layout_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 初始化ListView对象
        if (mListView == null) {
            // Retried on each layout until found, because children inflated from XML are not yet
            // attached when the constructor runs.
            getListView();
        }
    }

    /**
     * 找到里面的第一个 ListView，监听它的滚动
     */
    private void getListView() {
        mListView = findListView(this);
        if (mListView != null) {
            // Takes the list's single scroll-listener slot: a listener set on the ListView
            // elsewhere is replaced, and setting one later would stop load-more.
            mListView.setOnScrollListener(this);
        }
    }

    /**
     * Depth-first search in child order. The first ListView at any depth wins, and its own
     * children are not searched. Returns null when the tree has no ListView.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            } else if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 记录这次触摸是不是上拉；手指抬起时若已在底部就加载
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                isPullUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                // Recomputed on every move from the down position, so moving back down clears it
                // again. E.g. down at 800, slop 16, move to 780: 800 - 780 = 20 >= 16, so it is a
                // pull-up.
                isPullUp = mYDown - mLastY >= mTouchSlop;
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                // Reset whether or not a load happened, so the next gesture starts without a
                // pull-up.
                isPullUp = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so the superclass still handles the refresh gesture and
        // the list still scrolls; this method only observes.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多：有监听、允许加载、不在刷新或加载中、列表有内容并已到底部、用户向上拉或滑动过
     */
    private boolean canLoad() {
        // isLoading stops repeat triggers while waiting, since onScroll can fire many times at the
        // bottom. isRefreshing keeps load-more and pull-to-refresh from running at once.
        return mOnLoadListener != null && isEnableLoadMore && !isLoading && !isRefreshing()
                && isBottom() && (isPullUp || userScrolled);
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        }
        int count = mListView.getCount();
        // Header and footer rows are left out, so a list holding only those never counts as at the
        // bottom. E.g. count 1 with only the loading footer gives dataCount 0.
        int dataCount = count - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        // The last visible position is compared with the last adapter position, footers included,
        // so the final row must be on screen, even if only partly.
        return dataCount > 0 && mListView.getLastVisiblePosition() == count - 1;
    }

    /**
     * 到了最底部且是上拉/滑动操作，则开始加载
     */
    private void loadData() {
        // Flags are cleared first so the same gesture or scroll cannot start a second load.
        // setLoading(true) runs before onLoad, so a listener that finishes at once and calls
        // setLoading(false) leaves the footer removed.
        userScrolled = false;
        isPullUp = false;
        setLoading(true);
        // Not null here, because each caller passes canLoad first.
        mOnLoadListener.onLoad();
    }

    /**
     * 设置是否在加载更多：true 时在列表底部显示"正在加载"，加载结束后调用方设为 false
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        // setLoading may run before the first layout, so the lookup is tried here too; without a
        // list only the flag changes.
        if (mListView == null) {
            getListView();
        }
        if (mListView == null) {
            return;
        }
        // With load-more turned off the footer is never added, even though isLoading is still set
        // to true.
        if (isLoading && isEnableLoadMore) {
            if (!footerAdded) {
                mListView.addFooterView(mListViewFooter, null, false);
                footerAdded = true;
            }
        } else if (footerAdded) {
            mListView.removeFooterView(mListViewFooter);
            footerAdded = false;
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 是否还能加载更多（最后一页时设为 false）
     */
    public void setIsEnableLoadMore(boolean enable) {
        isEnableLoadMore = enable;
        // Turning load-more off removes a showing footer at once but leaves isLoading as it was.
        // Turning it back on does not re-add the footer.
        if (!enable && footerAdded && mListView != null) {
            mListView.removeFooterView(mListViewFooter);
            footerAdded = false;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, touch scroll or fling, marks the list as scrolled. Reaching idle at
        // the bottom then loads, which covers a fling that stops on the last row.
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        } else if (canLoad()) {
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动时到了最底部也可以加载更多
        if (canLoad()) {
            loadData();
        }
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {
        /**
         * Called on the UI thread from touch or scroll handling, with the footer already shown.
         * The implementation ends the load by calling setLoading(false).
         */
        void onLoad();
    }
}
