// Stand-in for SmartRefreshLayout 1.x: a layout that starts a refresh when its content is pulled down at the top, or a load-more when pulled up at the bottom.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshHeader header;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Ends a load-more and turns load-more off until setNoMoreData(false). */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean value) {
        noMoreData = value;
        return this;
    }

    /** Starts a refresh as if the content had been pulled down and released. */
    public boolean autoRefresh() {
        // Jumps straight to the refreshing offset with no animation, where SmartRefreshLayout
        // animates the content down to it.
        if (state != RefreshState.None || refreshListener == null) {
            return false;
        }
        moveContent(triggerDistance);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onReleased(this, triggerDistance, triggerDistance * 3);
            header.onStartAnimator(this, triggerDistance, triggerDistance * 3);
        }
        refreshListener.onRefresh(this);
        return true;
    }

    /** Enables or disables load-more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Same as setEnableLoadMore(boolean). */
    public SmartRefreshLayout i(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    /** Enables or disables the pull-down refresh. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Sets the header shown above the content while it is pulled down and refreshing. */
    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        View view = refreshHeader.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerDistance, Gravity.TOP));
        refreshHeader.onInitialized(this, triggerDistance, triggerDistance * 3);
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null && old != newState) {
            header.onStateChanged(this, old, newState);
        }
    }

    /**
     * Resets the offset and state at once, even when no refresh is running, and ignores the delay
     * that onFinish returns; SmartRefreshLayout instead keeps the header for that many ms and
     * animates the content back.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (header != null) {
                header.onFinish(this, true);
            }
        }
        moveContent(0);
        setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
        }
        moveContent(0);
        setState(RefreshState.None);
        return this;
    }

    /** Sets the footer shown below the content while it loads more, at the given size (-1 fills the width). */
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        // The footer is added invisible at the given width and height, but nothing here ever shows
        // or moves it during a load-more, unlike SmartRefreshLayout, which brings the footer into
        // view as the content is pulled up.
        View view = footer.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(width, height, Gravity.BOTTOM));
        return this;
    }

    /** Ends a refresh, whether it succeeded or not. */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is dropped, so the header's onFinish always gets true, whereas
        // SmartRefreshLayout passes the flag on to onFinish.
        return finishRefresh();
    }

    /** Ends a load-more, whether it succeeded or not. */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    private View content() {
        View headerView = header == null ? null : header.getView();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(int y) {
        offset = y;
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (header != null) {
            header.getView().setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            if (y >= 0) {
                header.onMoving(state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh,
                        y / (float) triggerDistance, y, triggerDistance, triggerDistance * 3);
            }
        }
    }

    private boolean canPullDown(View content) {
        return isEnabled() && enableRefresh && refreshListener != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return isEnabled() && enableLoadMore && !noMoreData && loadMoreListener != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != RefreshState.None) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && canPullDown(content)) {
                setState(RefreshState.PullDownToRefresh);
                return true;
            }
            if (dy < -touchSlop && canPullUp(content)) {
                setState(RefreshState.PullUpToLoad);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean pullingDown = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
        boolean pullingUp = state == RefreshState.PullUpToLoad || state == RefreshState.LoadReleased;
        if (!pullingDown && !pullingUp) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int dy = Math.round((ev.getY() - downY) / 2);
                int limit = triggerDistance * 3;
                if (pullingDown) {
                    moveContent(Math.max(0, Math.min(dy, limit)));
                    setState(offset >= triggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    moveContent(Math.min(0, Math.max(dy, -limit)));
                    setState(-offset >= triggerDistance ? RefreshState.LoadReleased : RefreshState.PullUpToLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    if (header != null) {
                        // Called once on release with fixed values, whereas SmartRefreshLayout
                        // reports sideways finger movement through onHorizontalDrag while pulling,
                        // for headers that support it.
                        header.onHorizontalDrag(1f, triggerDistance, triggerDistance);
                    }
                    moveContent(triggerDistance);
                    setState(RefreshState.Refreshing);
                    if (header != null) {
                        header.onReleased(this, triggerDistance, triggerDistance * 3);
                        header.onStartAnimator(this, triggerDistance, triggerDistance * 3);
                    }
                    refreshListener.onRefresh(this);
                } else if (state == RefreshState.LoadReleased) {
                    moveContent(-triggerDistance);
                    setState(RefreshState.Loading);
                    loadMoreListener.onLoadMore(this);
                } else {
                    moveContent(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
