/*
 * Supplies a RecyclerView with fifty fixed text rows, each inflated from the platform single-text
 * list layout and bound by position.
 */
package com.ralbenia.intelligent.view.activity.gesture2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SimpleAdapter : RecyclerView.Adapter<SimpleAdapter.ViewHolder>() {

    /**
     * Filled once at construction with labels "Item #0" to "Item #49"; nothing here changes it, so
     * getItemCount stays 50.
     */
    private val items: MutableList<String> = MutableList(50) { "Item #" + it }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent is
        // still passed so its layout params apply.
        val v = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView

        init {
            // Looked up once per holder so binding only sets text.
            textView = view.findViewById(android.R.id.text1)
        }
    }
}
