package com.ralbenia.intelligent.view.fragment.ear.model

import android.widget.TextView
import androidx.core.content.ContextCompat

/** Sets the text colour from a colour resource, resolved against the view's own context. */
fun TextView.applyTextColor(colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
