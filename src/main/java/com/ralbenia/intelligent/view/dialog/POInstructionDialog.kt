/*
 * Shows a centred, full-width dialog with usage instructions. init inflates the layout and then
 * wires the confirm and close views to dismiss the dialog, and touching outside also cancels it.
 */
package com.ralbenia.intelligent.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Gravity
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R

/**
 * PO使用说明弹窗
 */
class POInstructionDialog(context: Context) : Dialog(context) {

    private var confirmTv: View? = null
    private var closeIv: View? = null

    /**
     * initView must run first, because initListener attaches clicks to the views it finds; with
     * the safe calls, listeners would otherwise be silently skipped.
     */
    init {
        initView()
        initListener()
    }

    fun initListener() {
        confirmTv?.setTriggerClick { dismiss() }
        closeIv?.setTriggerClick { dismiss() }
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_po_instruction, null)
        confirmTv = view.findViewById(R.id.rtv_know)
        closeIv = view.findViewById(R.id.iv_close)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        // The transparent window background lets the layout's own shape show, and the width is
        // then stretched to match the parent.
        window!!.setBackgroundDrawableResource(R.color.transparent)
        window!!.setGravity(Gravity.CENTER)
        window!!.attributes = window!!.attributes.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
    }
}
