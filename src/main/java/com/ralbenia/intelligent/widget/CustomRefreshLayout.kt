package com.ralbenia.intelligent.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 自定义 SmartRefreshLayout
 * 用于在代码中手动触发下拉刷新的动画
 */
class CustomRefreshLayout : SmartRefreshLayout {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 手动触发下拉刷新的动画效果
     */
    fun triggerRefresh() {
        // 检查当前状态，防止重复触发
        if (state == RefreshState.None && mRefreshListener != null) {
            // 手动设置状态为刷新中
            notifyStateChanged(RefreshState.Refreshing)

            // 调用刷新监听器，通知外部进行数据刷新
            mRefreshListener.onRefresh(this)
        }
    }

    /**
     * 手动触发加载更多的动画效果
     */
    fun triggerLoadMore() {
        // Like triggerRefresh, this starts only from the None state. Here mFooterNoMoreData must also be false.
        if (state == RefreshState.None && mLoadMoreListener != null && !mFooterNoMoreData) {
            notifyStateChanged(RefreshState.LoadReleased)
            mLoadMoreListener.onLoadMore(this)
        }
    }

    /**
     * After the base call, state is forced back to None unless refresh.isRefreshing or isLoading is true. That lets the
     * None check in triggerRefresh pass on the next call.
     */
    override fun finishRefresh(delayed: Int, success: Boolean, noMoreData: Boolean?): RefreshLayout {
        val refresh = super.finishRefresh(delayed, success, noMoreData)
        if (!refresh.isRefreshing && !refresh.isLoading) {
            notifyStateChanged(RefreshState.None)
        }

        return refresh
    }

    override fun finishLoadMore(
        delayed: Int,
        success: Boolean,
        noMoreData: Boolean
    ): RefreshLayout {
        // State is reset to None when neither loading nor refreshing, so triggerLoadMore can fire again.
        val loadMore = super.finishLoadMore(delayed, success, noMoreData)
        // 如果没有在加载更多
        if (!loadMore.isLoading && !loadMore.isRefreshing) {
            notifyStateChanged(RefreshState.None)
        }

        return loadMore
    }
}
