/*
 * Manages a list adapter for home items, where the list is diffed in the background and each row
 * type is handled by a delegate. On the first setItems call, it adds the delegates the subclass
 * provides to the shared delegate manager. It also registers one list listener with the differ, so
 * onCurrentListChanged runs after each diff is applied. Delegates must be registered before a list
 * is submitted, so the first diff can already resolve row types.
 */
package com.calverex.smart.device.list.adapter.base

import android.content.Context
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.ext.logDevList

abstract class BaseDeviceAdapter(
    private val context: Context,
    diffCallback: DiffUtil.ItemCallback<IHomeUIItem>
) : AsyncListDifferDelegationAdapter<IHomeUIItem>(
    diffCallback,
    CustomDelegateManager()
) {

    /**
     * Uses HomeUiDifferCallback as the default item comparison when a subclass passes only a
     * context.
     */
    constructor(context: Context) : this(context, HomeUiDifferCallback())

    /**
     * 当前列表变化时回调
     * */
    open fun onCurrentListChanged(
        previousList: MutableList<out IHomeUIItem>,
        currentList: MutableList<out IHomeUIItem>
    ) {
        logDevList("BaseDeviceAdapter => onCurrentListChanged.")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        logDevList("onBindViewHolder:${holder.layoutPosition}")
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        logDevList("onBindViewHolder payloads :${holder.layoutPosition}")
        super.onBindViewHolder(holder, position, payloads)
    }

    /* 事件监听 */
    private val listener by lazy {
        // Built lazily once, so the same listener instance is the one registered; the differ hands
        // it the old and new lists after each applied update.
        AsyncListDiffer.ListListener<IHomeUIItem> { previousList, currentList ->
            onCurrentListChanged(previousList, currentList)
        }
    }

    override fun setItems(items: MutableList<IHomeUIItem>?) {
        // Registration happens only once, since repeated calls would add the delegates again and
        // attach a second listener that fires onCurrentListChanged twice. A null from
        // provideDelegates adds nothing, but the flag is still set.
        if (!provided) {
            /* 添加代理 */
            provideDelegates(context)?.forEach {
                // Each BaseDelegate is treated as an AdapterDelegate over the item list.
                delegatesManager.addDelegate(it as AdapterDelegate<List<IHomeUIItem>>)
            }
            /* 注册差分通知 */
            differ.addListListener(listener)
            provided = true
        }
        // The list is submitted only after delegates and listener are in place, so even the first
        // update is typed and reported.
        super.setItems(items)
    }

    private var provided = false

    /* 提供适配器的代理 */
    abstract fun provideDelegates(context: Context): List<BaseDelegate>?

}
