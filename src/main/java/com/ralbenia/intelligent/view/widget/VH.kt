/*
 * Wraps a RecyclerView item view, with no extra fields or binding logic.
 */
package com.ralbenia.intelligent.view.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
