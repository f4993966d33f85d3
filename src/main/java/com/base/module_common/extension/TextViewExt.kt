/*
 * TextView helpers: one turns each occurrence of a substring into a colored, non-underlined
 * clickable link, with all links sharing one callback; the other toggles strikethrough by flipping
 * one paint flag.
 */
package com.base.module_common.extension

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * 设置TextView 的 富文本点击事件
 */
fun TextView.setClickableSpan(content:String, target:String,color:Int, onClickCallback:()->Unit){
    val style = SpannableStringBuilder(content)
    val start = style.indexOf(target, 0)
    var end: Int
    val targetLen = target.length
    // An empty target gets no spans, because searching for it would never move forward.
    var loopStart = if (targetLen == 0) -1 else start
    while (loopStart != -1) {
        end = loopStart + targetLen
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickCallback.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(color)
                ds.setUnderlineText(false)
                ds.setFakeBoldText(false)
            }
        }, loopStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Searching from the end of the last match keeps spans from overlapping: in "aaa", the
        // target "aa" is linked once, at 0..2.
        loopStart = style.indexOf(target, end)
    }
    this.text = style
    // Spans only receive clicks with this movement method; a highlight color of 0 keeps a colored
    // background from appearing on press.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = 0
}

/**
 * 设置TextView 的 删除线
 */
fun TextView.setStrikeThrough(isStrikeThrough: Boolean) {
    paintFlags = if (isStrikeThrough) {
        paintFlags or Paint.STRIKE_THRU_TEXT_FLAG // 添加删除线标志
    } else {
        paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() // 移除删除线标志
    }
}
