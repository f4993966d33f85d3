/*
 * Shows a popup for entering a remark of up to 200 characters and keeps a count label in step with
 * the text. While the soft keyboard is open, the submit button slides up above it and slides back
 * when the keyboard closes. On submit, the trimmed text goes to the listener set with
 * setOnSubmitListener before the popup closes. Tapping close or the empty area closes it without
 * calling the listener.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow
import razerdp.util.KeyboardUtils

/*
 * 备注popupWindow
 */
class MallRemarkPopWindow(context: Context) : BasePopupWindow(context),View.OnClickListener {

    var submitButton: RoundTextView? = null
    var closeButton: ImageView? = null
    var emptyView: View? = null
    var remarkEdit: EditText? = null
    var currentCountView: TextView? = null
    var submitListener : ((remark: String) -> Unit)? = null
    var offset : Float? = 0F

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popwindow_mall_remark)
        submitButton = rootView.findViewById(R.id.tv_submit)
        closeButton = rootView.findViewById(R.id.iv_close)
        emptyView = rootView.findViewById(R.id.view_empty)
        remarkEdit = rootView.findViewById(R.id.et_remark)
        currentCountView = rootView.findViewById(R.id.tv_current_count)

        // Keyboard movement is handled by the listener below, which moves only the submit button.
        setKeyboardAdaptive(false)
        remarkEdit?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, pasting text that brings the length to 230 keeps the first 200
                // characters and puts the cursor at the end. The setText call fires this watcher
                // again with length 200, which takes the else branch, so it does not loop.
                if (s != null && s.isNotEmpty() && s.length>200){
                    val remark = s.subSequence(0,200).toString()
                    remarkEdit?.setText(remark)
                    remarkEdit?.setSelection(remark.length)
                    currentCountView?.text = "${remark.length}/"
                }else{
                    // The label shows only the current count and a slash, and null or empty text
                    // gives "0/".
                    currentCountView?.text = if (s != null && s.isNotEmpty()) "${s.length}/" else "0/"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        setOnKeyboardChangeListener(object :KeyboardUtils.OnKeyboardChangeListener{
            override fun onKeyboardChange(keyboardBounds: Rect?, isShow: Boolean) {
                if (isShow){
                    keyboardBounds?.let {
                        // The offset is the keyboard top minus the button bottom minus a 5dp gap.
                        // With top 1500, bottom 1800 and a 15px gap, the offset is -315, so the
                        // button rises 315px.
                        submitButton?.animate()
                            ?.translationY(it.top - submitButton!!.bottom - ContextCompatUtils.dpToPx(5f).toFloat())
                            ?.setDuration(200L)
                            ?.withLayer()
                            ?.start();
                    }
                }else{
                    // When the keyboard hides, the button animates back to its laid-out position.
                    submitButton?.animate()
                        ?.translationY(0f)
                        ?.setDuration(200L)
                        ?.withLayer()
                        ?.start();
                }
            }
        })
        setViewClickListener(this, submitButton, closeButton, emptyView)
        return rootView
    }

    /**
     * Null or empty input leaves the current text and count unchanged. Otherwise setText also
     * fires the text watcher above.
     */
    fun setRemark(content: String?): MallRemarkPopWindow{
        if (!content.isNullOrEmpty()){
            remarkEdit?.setText(content)
            remarkEdit?.setSelection(content.length)
            currentCountView?.text = "${content.length}/"
        }
        return this
    }

    fun setOnSubmitListener(listener: (remark: String) -> Unit): MallRemarkPopWindow{
        this.submitListener = listener
        return this
    }

    override fun onClick(v: View?) {
        when(v){
            submitButton -> {
                // The listener runs before dismiss. If no listener is set, the popup only closes.
                submitListener?.invoke(remarkEdit?.text.toString().trim())
                dismiss()
            }
            closeButton -> dismiss()
            emptyView -> dismiss()
        }
    }

    interface OnSubmitListener
}
