/*
 * Base for a provider that shows rows of T inflated from one layout. The adapter is built lazily
 * from provideData(), and a non-null result becomes its first row. show() puts that row back only
 * when the container is empty, and hide() clears the container. bindData accepts only the adapter
 * this provider created and passes its container to updateDataContainer. mContext must be set
 * before the adapter or the item views are first requested.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.dpcore.container.base.IContainer

abstract class SimpleProvider<T> : LifecycleProvider(), ViewProvider, UpdateDelegate<T> {

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * The first access calls provideAdapter, which uses mContext!! and throws NullPointerException
     * if the context is not set yet.
     */
    private val simpleAdapter: SimpleAdapter<T> by lazy {
        provideAdapter(provideData())
    }

    override fun getAdapter(): SimpleAdapter<T> {
        return simpleAdapter
    }

    final override fun bindData(adapter: RecyclerView.Adapter<*>) {
        // Any adapter other than the one this provider built is rejected, so bindData cannot push
        // rows into an unknown list.
        if (simpleAdapter == adapter) {
            updateDataContainer(simpleAdapter.dataContainer)
        } else {
            throw IllegalStateException("adapter changed for unknown reason")
        }
    }

    override fun bindView(position: Int, view: View, data: T) {
        // pass
    }

    fun getDrawable(@DrawableRes res: Int): Drawable? {
        return ContextCompat.getDrawable(mContext!!, res)
    }

    fun hide() {
        // Calling hide when the container is already empty does nothing.
        if (simpleAdapter.dataContainer.size() == 0) {
            return
        }
        simpleAdapter.dataContainer.clear()
    }

    open fun provideAdapter(data: T?): SimpleAdapter<T> {
        val adapter = SimpleAdapter(mContext!!, this, this)
        if (data != null) {
            adapter.dataContainer.add(data)
        }
        return adapter
    }

    open fun provideData(): T? {
        return null
    }

    override fun provideItemView(parentLayout: ViewGroup): View {
        return LayoutInflater.from(mContext!!).inflate(layoutId, parentLayout, false)
    }

    override fun reloadProvider() {
        // Does nothing while no container is attached.
        mIContainer?.refreshProvider(this)
    }

    fun show() {
        if (simpleAdapter.dataContainer.size() <= 0) {
            // provideData is called again on every show, so it can return a fresh item; a null
            // result leaves the list empty.
            val data = provideData()
            data?.let {
                simpleAdapter.dataContainer.add(it)
            }
        }
    }

    open fun updateDataContainer(container: DataContainer<T>) {
        // pass
    }

    override fun viewInflated(view: View) {
        // pass
    }

}
