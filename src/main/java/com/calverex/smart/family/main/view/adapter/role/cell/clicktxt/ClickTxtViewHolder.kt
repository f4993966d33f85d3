/*
 * Binds a ClickTxtBean into an AdaptiveItemView row. It bolds and sizes the inner titles, fills in
 * the title and subtitle, and uses the bean's clickable flag to choose both the arrow and the
 * subtitle's right margin.
 */
package com.calverex.smart.family.main.view.adapter.role.cell.clicktxt

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.calverex.smart.family.base.utils.SizeUtils
import com.calverex.smart.family.main.view.adapter.role.cell.AbsBaseViewHolder
import com.calverex.smart.family.main.view.adapter.role.cell.ClickTxtBean
import com.calverex.smart.homepage.getAppDimen
import com.calverex.smart.uispecs.R
import com.calverex.smart.uispecs.component.AdaptiveItemView

class ClickTxtViewHolder(itemView: View) : AbsBaseViewHolder<ClickTxtBean>(itemView) {

    private val aiv: AdaptiveItemView =
        itemView.findViewById(com.calverex.smart.family.main.view.R.id.aiv)

    override fun update(dataBean: ClickTxtBean) {
        super.update(dataBean)
        aiv.apply {
            val tvLongTitle: TextView = findViewById(R.id.tv_long_title)
            val tvShortTitle: TextView = findViewById(R.id.tv_short_title)
            val tvShortSubtitle: TextView = findViewById(R.id.tv_short_subtitle)
            tvShortTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvLongTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // Both titles share one themed size, and the unit is COMPLEX_UNIT_PX because
            // getAppDimen's result is passed to setTextSize as pixels.
            tvShortTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getAppDimen(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t5)
            )
            tvLongTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getAppDimen(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t5)
            )
            setTitle(dataBean.text)
            setSubtitle(dataBean.subtitle)
            val margin =
                if (dataBean.clickable.apply { if (this) showArrow() else hideArrow() }) {
                    SizeUtils.dp2px(31f)
                } else {
                    SizeUtils.dp2px(16f)
                }
            val subtitleParams = tvShortSubtitle.layoutParams as RelativeLayout.LayoutParams
            // Only the right margin comes from the bean. Left, top and bottom are copied from the
            // AdaptiveItemView's own margin params, or set to 0 when it has none.
            subtitleParams.setMargins(
                (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                margin,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
            )
            tvShortSubtitle.layoutParams = subtitleParams

        }
    }
}
