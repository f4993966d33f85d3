/*
 * Shows a centred popup that lists device location messages. The content view is built once in
 * init. setMessageData then shows either the list or an empty-state text, and callers can chain it
 * with setOnItemClickListener. Tapping a row passes that message to the listener and dismisses the
 * popup.
 */
package com.ralbenia.intelligent.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.model.my.MessageDevBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.LostLocationAdapter
import razerdp.basepopup.BasePopupWindow

class LostLocationPopWindow(context: Context) : BasePopupWindow(context) {
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var adapter: LostLocationAdapter? = null
    var mOnItemClickListener:OnItemClickListener?=null

    /**
     * Builds the popup view and its adapter; init calls this, so the fields are ready before any
     * setter runs.
     */
    private fun createContentView(): View {
        setPopupGravity(Gravity.CENTER)
        val view=createPopupById(R.layout.popwindow_lost_location)
        recyclerView=view.findViewById(R.id.rv)
        recyclerView?.layoutManager=LinearLayoutManager(context)
        adapter= LostLocationAdapter(null)
        recyclerView?.adapter=adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            if (adapter.data.size-1>=position){
                mOnItemClickListener?.onMessageClick(adapter.data[position] as MessageDevBean.DevMessage)
                dismiss()
            }

        }
        emptyView=view.findViewById(R.id.tv_not_location)
        return view
    }

    /**
     * 判断dev content内容是否为空
     */
    fun isContentEmpty(data: MessageDevBean?):Boolean{
        // A null bean, null content and an empty list all count as empty.
        return data==null||data.content==null||data.content.size<=0
    }
    fun setMessageData(data: MessageDevBean?):LostLocationPopWindow {
        updateEmptyState(isContentEmpty(data))
        // On empty data the adapter keeps its previous items; they are only hidden by
        // updateEmptyState.
        if (!isContentEmpty(data)){
            adapter?.setList(data?.content?.toMutableList())
        }

        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener):LostLocationPopWindow{
        mOnItemClickListener=listener
        return this
    }

    /**
     * true shows the empty text and hides the list; false does the opposite.
     */
    fun updateEmptyState(hasNotContent:Boolean){
        recyclerView?.visibility= if (!hasNotContent)
             View.VISIBLE else View.GONE

        emptyView?.visibility = if (hasNotContent)
             View.VISIBLE else View.GONE
    }


    interface OnItemClickListener{
        fun onMessageClick(message: MessageDevBean.DevMessage)
    }

    /**
     * Property initialisers and init blocks run in the order they are written. Because this block
     * comes after the fields, their null initialisers run first and do not overwrite the views
     * assigned in createContentView.
     */
    init {
        setContentView(createContentView())
    }
}
