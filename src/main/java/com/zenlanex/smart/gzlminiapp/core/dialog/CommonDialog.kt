/*
 * A DialogFragment that builds an AlertDialog from the strings newInstance puts in its arguments,
 * and sends button clicks to one listener. The arguments survive when the fragment is recreated.
 * The listener is a plain field, so it is null after recreation, and the buttons then only call
 * dismiss().
 */
package com.zenlanex.smart.gzlminiapp.core.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A confirm dialog of the container: an optional title, a message, a cancel and a confirm button. */
class CommonDialog : DialogFragment() {
    interface OnClickListener {
        fun onConfirm(dialog: CommonDialog)

        fun onCancel(dialog: CommonDialog)
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the dialog was not made through newInstance.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).apply {
            // The title is set only when one was given.
            args.getString(ARG_TITLE)?.let { setTitle(it) }
            setMessage(args.getString(ARG_CONTENT))
            // onCancel returns Unit, never null, so dismiss() runs only when no listener is set.
            setNegativeButton(args.getString(ARG_CANCEL)) { _, _ ->
                listener?.onCancel(this@CommonDialog) ?: dismiss()
            }
            setPositiveButton(args.getString(ARG_CONFIRM)) { _, _ ->
                listener?.onConfirm(this@CommonDialog) ?: dismiss()
            }
        }.create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_CONTENT = "content"
        private const val ARG_CANCEL = "cancel"
        private const val ARG_CONFIRM = "confirm"

        /**
         * The texts go into the arguments, not fields, so a recreated fragment can still read
         * them.
         */
        @JvmStatic
        fun newInstance(title: String?, content: String?, cancelText: String?, confirmText: String?): CommonDialog =
            CommonDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_CONTENT, content)
                    putString(ARG_CANCEL, cancelText)
                    putString(ARG_CONFIRM, confirmText)
                }
            }
    }
}
