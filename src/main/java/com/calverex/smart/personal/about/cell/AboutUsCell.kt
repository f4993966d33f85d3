/*
 * Shows an "About" row naming the app in the About list and opens the configured about-us page
 * when tapped. show() runs before binding: it returns false when the feature is off or the URL is
 * empty, and otherwise fills the title and target fields that onBindViewHolder later reads.
 * Tapping an http or https target tries an external browser through routeToOuterWeb and falls back
 * to the in-app router when that throws. Any other target goes straight to the router.
 */
package com.calverex.smart.personal.about.cell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.calverex.smart.android.common.utils.ThingUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.base.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

@ArcherCell(name = "personal_about_about_us", type = CellType.DEFAULT)
class AboutUsCell : ClickableTextCell() {
    companion object {
        const val TAG = "AboutUsCell"
    }

    private var title: String? = null
    private var target: String? = null

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context

        viewHolder.update(ClickableTextBean().apply {
            setText(title)
        })

        // target is read when the tap happens, so a null target makes the tap do nothing.
        viewHolder.itemView.setOnClickListener(View.OnClickListener {
            target?.let { target ->
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    try {
                        routeToOuterWeb(context, target)
                    } catch (e: Exception) {
                        routeToInnerWeb(context, title, target)
                    }
                } else {
                    routeToInnerWeb(context, title, target)
                }
            }
        })
    }

    override suspend fun show(): Boolean {
        if (!PersonalCore.isShowAboutUs) {
            return false
        }
        target = PersonalCore.aboutUsUrl
        val context = MicroContext.getApplication()
        // Chinese locales join the two strings with no space and others with one, e.g. "About"
        // followed by a space and the app name.
        title = if (ThingUtil.isZh(context)) {
            "${context.getString(R.string.about)}${context.getString(R.string.app_name)}"
        } else {
            "${context.getString(R.string.about)} ${context.getString(R.string.app_name)}"
        }
        // Even when the feature is on, an empty or null URL hides the row.
        return !TextUtils.isEmpty(target)
    }


    private fun routeToInnerWeb(context: Context, title: String?, target: String) {
        val bundle = Bundle()
        // The router receives the row title under the "Title" key for the page it opens.
        bundle.putString("Title", title)
        UrlRouter.execute(context, target, bundle)
    }

    private fun routeToOuterWeb(context: Context, target: String) {
        val uri = Uri.parse(target)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // An exception is raised when the context is not an Activity or no app can handle the URI,
        // so the caller can open the page in the app instead.
        if (context is Activity && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent)
        } else {
            throw IllegalStateException("No activity to view $target")
        }
    }
}
