/*
 * RecyclerView adapter that reads its rows from a DataContainer, takes item views from a
 * ViewProvider, and binds each row through a SimpleViewHolder that holds the UpdateDelegate.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class SimpleAdapter<T>(private val context: Context,
                            private val viewProvider: ViewProvider,
                            private val delegate: UpdateDelegate<T>
) : RecyclerView.Adapter<SimpleViewHolder<T>>() {

    /**
     * Built lazily through the open provideDataContainer, so a subclass can supply its own; the
     * first access, even from getItemCount, creates it.
     */
    val dataContainer: DataContainer<T> by lazy {
        provideDataContainer()
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<T>, position: Int) {
        val data = dataContainer.get(position)
        // When the container has nothing at this position, binding is skipped and the row keeps
        // whatever it showed before.
        data?.let {
            holder.update(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<T> {
        return SimpleViewHolder(viewProvider.provideItemView(parent), delegate)
    }

    override fun getItemCount(): Int {
        return dataContainer.size()
    }

    open fun provideDataContainer(): DataContainer<T> {
        return SimpleDataContainer(this)
    }

}
