/*
 * Header section with a title and an optional subtitle from its own layout. Each setter looks up
 * its view by id on every call, so the views are found afresh each time.
 */
package io.mimi.sdk.testflow.steps

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import io.mimi.sdk.testflow.R
import io.mimi.sdk.ux.flow.view.HeaderSection

internal class TitleSubtitleHeaderSection(view: View) : HeaderSection(view) {

    override val layoutId = R.layout.mimi_content_header_title_subtitle

    override fun setHeaderVisible(isShown: Boolean) {
        // Only the subtitle container is shown or hidden; the title stays visible whatever isShown
        // is.
        with(view.findViewById<ViewGroup>(R.id.subtitleLayout)) {
            visibility = if (isShown) View.VISIBLE else View.GONE
        }
    }

    override fun setTitle(title: String) {
        with(view.findViewById<TextView>(R.id.titleTextView)) {
            text = title
        }
    }

    fun setSubtitle(txt: String) {
        with(view.findViewById<TextView>(R.id.subtitleTextView)) {
            // Blank text, such as spaces only, hides the subtitle view completely, so no empty gap
            // is left.
            isGone = txt.isBlank()
            text = txt
        }
    }
}
