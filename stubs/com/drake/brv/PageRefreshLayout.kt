// Stand-in for the BRV library's PageRefreshLayout: a pull-to-refresh layout (the 1.x SmartRefreshLayout stand-in) with page counting; pages go into the BindingAdapter of the list inside it.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

open class PageRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    /** The page to load next; 1 on a refresh. */
    var index = START_INDEX

    private var onRefreshBlock: (PageRefreshLayout.() -> Unit)? = null

    init {
        setOnRefreshListener {
            index = START_INDEX
            onRefreshBlock?.invoke(this)
        }
        setOnLoadMoreListener {
            onRefreshBlock?.invoke(this)
        }
    }

    /** The block that loads page index, on a refresh and on a load-more. */
    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onRefreshBlock = block
        return this
    }

    /** Starts over at page 1 and loads it. */
    fun refresh() {
        index = START_INDEX
        onRefreshBlock?.invoke(this)
    }

    /** Ends the refresh or load-more without adding a page. */
    fun finish(success: Boolean) {
        finishRefresh()
        finishLoadMore()
    }

    /**
     * Shows a loaded page: page 1 replaces the list, later pages are appended. hasMore decides
     * whether another page may be loaded.
     */
    fun addData(data: List<Any?>?, hasMore: BindingAdapter.(List<Any?>?) -> Boolean = { !it.isNullOrEmpty() }) {
        val adapter = findList(this)?.bindingAdapter
            ?: throw NullPointerException("PageRefreshLayout holds no RecyclerView with a BindingAdapter")
        if (index == START_INDEX) adapter.models = data else adapter.addModels(data)
        val more = adapter.hasMore(data)
        index++
        finishRefresh()
        finishLoadMore()
        setEnableLoadMore(more)
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findList(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    companion object {
        const val START_INDEX = 1
    }
}
