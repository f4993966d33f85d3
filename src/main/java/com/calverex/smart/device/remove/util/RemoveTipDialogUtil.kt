package com.calverex.smart.device.remove.util

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.LinearLayout

/** A tip dialog with a row of choices; the listener answers whether the picked one closes it. */
object RemoveTipDialogUtil {
    interface SingleChooseListener {
        fun onChoose(index: Int): Boolean
    }

    @JvmStatic
    fun showChooseDialog(
        context: Context,
        title: String?,
        content: String?,
        items: Array<String>,
        cancelable: Boolean,
        listener: SingleChooseListener?
    ): AlertDialog {
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val builder = AlertDialog.Builder(context).setMessage(content).setCancelable(cancelable).setView(buttons)
        if (!TextUtils.isEmpty(title)) builder.setTitle(title)
        val dialog = builder.create()
        items.forEachIndexed { index, item ->
            buttons.addView(Button(context).apply {
                text = item
                setOnClickListener { if (listener == null || listener.onChoose(index)) dialog.dismiss() }
            })
        }
        dialog.show()
        return dialog
    }
}
