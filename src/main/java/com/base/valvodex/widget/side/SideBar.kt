/*
 * Vertical A–Z plus # index strip that maps a touch's y position to a letter band.
 * dispatchTouchEvent handles the whole gesture. On down and move it reports each newly entered
 * letter to the listener, shows it in the optional textView and redraws with it highlighted. On up
 * or cancel it clears the selection, hides the textView and reports that touch ended. onDraw
 * splits the height evenly among the letters.
 */
package com.base.valvodex.widget.side

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.base.valvodex.R

class SideBar : View {
    /**
     * -1 means nothing highlighted; it is also the reset value, so the first valid down always
     * counts as a change.
     */
    private var selectedIndex = -1
    private var listener: OnTouchingLetterChangedListener? = null
    private val paint = Paint()

    private var textView: TextView? = null

    interface OnTouchingLetterChangedListener {
        fun onTouchStateChanged(isTouch: Boolean)
        fun onLetterChanged(s: String?)
    }

    fun setTextView(mTextDialog: TextView?) {
        textView = mTextDialog
    }

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldIndex = selectedIndex
        val listener = listener
        // Example: height 540, 27 letters, y 45 gives 45 / 540 * 27 = 2.25, truncated to 2, letter
        // C; y at or below the bottom gives 27 or more and fails the range check.
        val newIndex = (y / height * letters.size).toInt()
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onTouchStateChanged(true)
                setBackgroundResource(R.drawable.sidebar_background)
                // Only entering a new band notifies, so moving inside one letter's band sends
                // nothing more.
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < letters.size) {
                        listener?.onLetterChanged(letters[newIndex])
                        textView?.let {
                            it.text = letters[newIndex]
                            it.visibility = VISIBLE
                        }
                        selectedIndex = newIndex
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                setBackgroundResource(R.drawable.sidebar_background)
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < letters.size) {
                        listener?.onLetterChanged(letters[newIndex])
                        textView?.let {
                            it.text = letters[newIndex]
                            it.visibility = VISIBLE
                        }
                        selectedIndex = newIndex
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setBackgroundDrawable(ColorDrawable(0x00000000))
                selectedIndex = -1
                invalidate()
                textView?.visibility = INVISIBLE
                // Hands touch interception back to the parent and grandparent once the gesture
                // ends.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    if(null != parent.parent){
                        parent.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                listener?.onTouchStateChanged(false)
            }
        }
        // Returning true claims every event, so this view keeps getting the move and up events.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        // Integer division: height 540 gives 20 px bands, and each letter's baseline sits at the
        // bottom of its band.
        val singleHeight = height / letters.size
        for (i in letters.indices) {
            paint.color = Color.rgb(33, 65, 98)
            paint.isAntiAlias = true
            paint.textSize = 32f
            if (i == selectedIndex) {
                paint.color = Color.parseColor("#3399ff")
                paint.isFakeBoldText = true
            }
            val xPos = width / 2 - paint.measureText(letters[i]) / 2
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(letters[i], xPos, yPos, paint)
            // Clears the highlight colour and bold so the next letter starts plain.
            paint.reset()
        }
    }

    fun setOnTouchingLetterChangedListener(onTouchingLetterChangedListener: OnTouchingLetterChangedListener?) {
        listener = onTouchingLetterChangedListener
    }

    companion object {
        /**
         * Lives in the companion, so every SideBar shares this list.
         */
        private var letters: Array<String> =
            arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    }
}
