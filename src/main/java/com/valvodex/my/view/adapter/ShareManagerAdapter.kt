/*
 * Binds each shared-device entry to one item row. It loads the avatar with Glide, shows the
 * recipient account, and switches the state and time labels by acceptState. Tapping the delete
 * icon opens a confirmation popup. Confirming reports the row's layout position to the listener
 * given to setOnDeleteListener. Because deleteListener is lateinit, it must be set before any
 * delete is confirmed.
 */
package com.valvodex.my.view.adapter

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.base.valvodex.utils.DateUtil
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.my.SharedDeviceBean
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The passed list must not be null, or the !! throws at construction; a mutable copy of it becomes
 * the adapter's data.
 */
class ShareManagerAdapter(data: List<SharedDeviceBean.ContentBean?>?) :
    BaseQuickAdapter<SharedDeviceBean.ContentBean?, BaseViewHolder>(
        R.layout.item_share_manager, data!!.toMutableList()
    ) {

    lateinit var deleteListener: OnDeleteListener

    interface OnDeleteListener {
        fun onDeleteItem(position: Int)
    }

    fun setOnDeleteListener(deleteListener: OnDeleteListener) {
        this.deleteListener = deleteListener
    }

    private var requestOptions: RequestOptions? = null
    override fun convert(helper: BaseViewHolder, item: SharedDeviceBean.ContentBean?) {
        // Built once, on the first bind, and then reused for every later row, with the circle crop
        // and the default placeholder and error image.
        if (requestOptions == null) {
            val default = R.mipmap.ic_valvodex_default
            requestOptions = RequestOptions().circleCrop().placeholder(default).error(default)
        }
        helper.getView<ImageView>(R.id.iv_devices)?.let {
            // Only rows with a non-null avatar start an image load.
            item?.avatar?.let { it1 ->
                Glide.with(context).load(it1).apply(requestOptions!!).into(
                    it
                )
            }
        }
        helper.getView<TextView>(R.id.tv_account)?.text = item?.accountTo
        val shareState = helper.getView<TextView>(R.id.share_state)
        val shareTime = helper.getView<TextView>(R.id.tv_timestamp)
        // Only 0, 1 and 2 are handled; null and other values change neither text view.
        when (item?.acceptState) {
            // States 0 and 1 look the same: the accepted label and a relative update time; a null
            // timestamp sets the time text to null.
            0, 1 -> {
                shareTime?.text =
                    item?.updateTimestamp?.let {
                        DateUtil.formatRelativeDate(
                            context,
                            it,
                            context.getString(R.string.yesterday_label)
                        )
                    }
                shareState?.text = context.getString(R.string.had_accept_share)
                shareState?.isVisible = true
                shareTime?.isVisible = true
            }

            // Here the time view shows the waiting text instead of a time, and the state label is
            // hidden.
            2 -> {
                shareState?.isVisible = false
                shareTime?.isVisible = true
                shareTime?.text = context.getString(R.string.wait_accept_share)
            }
        }
        // The click listener is set again on every bind, so it captures the item currently bound
        // to this holder.
        helper.getView<ImageView>(R.id.iv_delete).setOnClickListener {
            showDeleteDialog(helper,item)
        }
    }

    /**
     * helper.layoutPosition is read when confirm is tapped, not when the row is bound, so the
     * listener gets the row's position at that moment.
     */
    private fun showDeleteDialog(helper: BaseViewHolder, bean: SharedDeviceBean.ContentBean?) {
        ValvoDexNewUIPopWindow(context,
            PopWindowType.FullContentBtnPopWindow(
                context.getString(R.string.str_prompta),
                context.getString(R.string.is_sure_delete_share_permission, bean?.accountTo),
                context.getString(R.string.str_cancel),
                context.getString(R.string.str_sure),
                onBtnCancelListener = {
                    it.dismiss()
                },
                onBtnConfirm = {
                    deleteListener.onDeleteItem(helper.layoutPosition)
                    it.dismiss()
                },
                popWindowPar = PopWindowPar(Gravity.CENTER, false),
                onCancelListener = null
            )
        ).showPopWindow()
    }
}
