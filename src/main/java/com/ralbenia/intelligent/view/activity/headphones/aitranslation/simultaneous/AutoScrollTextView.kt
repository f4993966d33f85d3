/*
 * After a short delay, scrolls a TextView so that its last line sits at the bottom of the view, or
 * back to the top when all of the text fits.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.autoScrollTextView(textView: TextView) {
    delay(10) // 延迟10毫秒后滚动到底部
    ensureActive()
    textView.layout?.let { layout ->
        val scrollAmount = layout.getLineTop(layout.lineCount) - textView.height
        if (scrollAmount > 0) {
            textView.scrollTo(0, scrollAmount)
        } else {
            textView.scrollTo(0, 0)
        }
    }
}
