/*
 * An edit text that shows a delete icon at its end side (the right in LTR, the left when
 * AppState.isRtl() is true) while it has focus and non-empty text, and clears the text when a tap
 * is released over that icon. The icon and its margin come from styled attributes, with a bundled
 * drawable and 15dp as fallbacks. Focus changes and text changes both go through
 * setClearIconVisible, which puts the icon into compound drawable slot 0 or 2. onTouchEvent then
 * hit-tests whichever slot is filled. setHideDeleteBtn stops all later icon updates.
 */
package com.base.valvodex.widget.edittext

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.base.valvodex.R
import com.base.baseus.utils.AppState

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AppCompatEditText(context, attrs, defStyle),
    TextWatcher {
    private var iconMargin = 0

    private var deleteIcon: Drawable?

    private var focusedState = false

    private var hideDeleteBtn = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText)
        deleteIcon = typedArray.getDrawable(R.styleable.ClearEditText_cet_delete_icon)
        iconMargin = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_cet_delete_icon_margin, 0)
        // A value of 0 counts as unset whether the attribute is missing or explicitly 0, so a zero
        // margin cannot be configured.
        if (iconMargin == 0) {
            iconMargin = dpToPx(15F).toInt() // Default margin
        }
        typedArray.recycle()
        init()
    }


    private fun init() {
        if (deleteIcon == null) {
            deleteIcon = ContextCompat.getDrawable(context, R.mipmap.icon_edit_delete)
        }
        // Shifting the bounds left by iconMargin draws the icon that far in from its slot while
        // keeping its width. For example, a 48px icon with a 40px margin gets bounds from -40 to
        // 8.
        deleteIcon!!.setBounds(
            -iconMargin, 0,
            deleteIcon!!.intrinsicWidth - iconMargin, deleteIcon!!.intrinsicHeight
        )
        // The icon starts hidden because the view has no focus yet.
        setClearIconVisible(false)
        addTextChangedListener(this)
        isFocusableInTouchMode = true
    }


    /**
     * This uses the system display metrics, not the context's resources.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics
        )
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


    /**
     * This overrides the TextView hook and also serves as the TextWatcher callback registered in
     * init. It may run twice per edit, and both runs give the same icon state.
     */
    override fun onTextChanged(txt: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(txt, start, lengthBefore, lengthAfter)
        if (txt != null) {
            if (focusedState) setClearIconVisible(txt.isNotEmpty())
        }
    }


    override fun afterTextChanged(p0: Editable?) {}


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The flag is stored before the icon is updated, so text edits made without focus never
        // show the icon.
        focusedState = focused
        if (focused) {
            // This assumes getText() is non-null while focused.
            setClearIconVisible(text!!.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    /**
     * In LTR, the hit zone lies between the end paddings, shifted in by iconMargin. For example,
     * with width 600, paddingEnd 20, a 48px icon (totalPaddingEnd 68) and margin 40, x must fall
     * between 492 and 540. The event is always passed to super, so normal cursor handling still
     * runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (AppState.isRtl()) {
                if (compoundDrawables[0] != null && event.x < deleteIcon!!.intrinsicWidth + iconMargin && event.x > iconMargin && event.y > paddingTop && event.y < height - paddingTop) {
                    setText("") // Clear text
                }
            } else if (compoundDrawables[2] != null && (event.x > width - totalPaddingEnd - iconMargin) && (event.x < width - paddingEnd - iconMargin) && (event.y > paddingTop) && event.y < height - paddingTop) {
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }


    fun setClearIconVisible(visible: Boolean) {
        if (hideDeleteBtn) return
        // The slot stays null when the icon is hidden, and onTouchEvent uses that null to ignore
        // taps.
        val rightDrawable = if (visible) deleteIcon else null
        if (AppState.isRtl()) {
            // Only the start or end slot is replaced; the other three drawables are kept as they
            // are.
            setCompoundDrawables(rightDrawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        } else {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3])
        }
    }

    /**
     * The current icon state is not changed here; later show/hide calls simply return early.
     */
    fun setHideDeleteBtn(isHide: Boolean) {
        hideDeleteBtn = isHide
    }


}
