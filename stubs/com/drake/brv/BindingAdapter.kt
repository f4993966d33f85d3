// Stand-in for the BRV library's BindingAdapter: a RecyclerView adapter that picks a layout per model class, binds rows in onBind, handles row clicks and keeps a checked set.
package com.drake.brv

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    @PublishedApi
    internal val typePool = LinkedHashMap<Class<*>, Any.(Int) -> Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Unit)? = null
    private val checkedPositions = ArrayList<Int>()
    private val fastClickIds = HashSet<Int>()
    private var modelList: MutableList<Any?> = ArrayList()

    /** The list this adapter is set on. */
    var rv: RecyclerView? = null
        private set

    /** The models shown; setting them replaces the rows and clears the checked set. */
    var models: List<Any?>?
        get() = modelList
        set(value) {
            modelList = value?.toMutableList() ?: ArrayList()
            checkedPositions.clear()
            notifyDataSetChanged()
        }

    /** Rows whose model is an M use the layout the block returns. */
    inline fun <reified M> addType(noinline block: Any.(Int) -> Int) {
        typePool[M::class.java] = block
    }

    /** Rows whose model is an M use this layout. */
    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[M::class.java] = { layout }
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    /** Clicks on these views of a row, at most one each half second. */
    fun onFastClick(vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (id in ids) {
            clickListeners[id] = block
            fastClickIds.add(id)
        }
    }

    /** Clicks on these views of a row. */
    fun onClick(vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (id in ids) {
            clickListeners[id] = block
            fastClickIds.remove(id)
        }
    }

    /** The listener of check changes: the position, its new state and whether all rows are checked. */
    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    /** The models shown. */
    val mutable: MutableList<Any?>
        get() = modelList

    /** Appends models after the ones shown. */
    fun addModels(list: List<Any?>?) {
        if (list.isNullOrEmpty()) return
        val start = modelList.size
        modelList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** The model at this position. */
    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = modelList[position] as M

    /** The checked positions, in the order they were checked. */
    val checkedPosition: List<Int>
        get() = checkedPositions

    /** How many rows are checked. */
    val checkedCount: Int
        get() = checkedPositions.size

    /** The checked models. */
    @Suppress("UNCHECKED_CAST")
    fun <M> getCheckedModels(): List<M> = checkedPositions.map { modelList[it] as M }

    /** Checks or unchecks every row. */
    fun checkedAll(checked: Boolean) {
        for (position in modelList.indices) {
            setChecked(position, checked)
        }
    }

    /** Flips the check of this row. */
    fun checkedSwitch(position: Int) {
        setChecked(position, !checkedPositions.contains(position))
    }

    private fun setChecked(position: Int, checked: Boolean) {
        if (checkedPositions.contains(position) == checked || position !in modelList.indices) return
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
        onChecked?.invoke(position, checked, checkedPositions.size == modelList.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rv = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (rv === recyclerView) rv = null
    }

    override fun getItemCount(): Int = modelList.size

    override fun getItemViewType(position: Int): Int {
        val model = modelList[position] ?: throw NoSuchElementException("No model at $position")
        for ((type, layout) in typePool) {
            if (type.isInstance(model)) return model.layout(position)
        }
        throw NoSuchElementException("No layout added for ${model.javaClass.name}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        for ((id, block) in clickListeners) {
            var last = 0L
            view.findViewById<View>(id)?.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if ((id !in fastClickIds || now - last >= 500) && holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    last = now
                    holder.block(id)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = modelList[position]
        onBind?.invoke(holder)
    }

    class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @PublishedApi
        internal var viewBinding: ViewBinding? = null
        internal var model: Any? = null

        /** The model of this row. */
        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M

        /** The position of this row's model. */
        val modelPosition: Int
            get() = bindingAdapterPosition

        /** The row's view binding, made once through the binding class's bind(View). */
        inline fun <reified B : ViewBinding> getBinding(): B {
            val cached = viewBinding
            if (cached is B) return cached
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }
}
