/*
 * Binds a MultiTextBean into a row with a title, a description and a right-hand subtitle, and
 * switches between two styles depending on whether descInfo has text. With a description, the
 * description shows and both gravities return to their layout values. The subtitle is then plain
 * 14 text in the b6_n3 colour with a tinted trailing arrow. Without one, the description is hidden
 * and the title is centred vertically. The subtitle then becomes a badge with a shape background,
 * centred 13 text in the m1 colour, and no arrow. Holders are reused, so each branch resets every
 * property the other branch changes.
 */
package com.calverex.smart.personal.account.security.plug.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calverex.smart.base.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispec.list.plug.text.AbsTextViewHolder
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader

class MultiTextViewHolder(itemView: View) : AbsTextViewHolder<MultiTextBean>(itemView) {
    private var title: TextView?
    private var descTitle: TextView?
    var subTitle: TextView? = null
        /**
         * Readable from outside, but only this holder reassigns it.
         */
        private set
    /**
     * Captured from the inflated layout so a later bind with a description can undo the gravity
     * changes made by a badge-style bind.
     */
    private val defaultTitleGravity: Int
    private val defaultSubTitleGravity: Int

    init {
        title = itemView.findViewById(com.calverex.smart.personal.setting.plug.R.id.tv_title_delegate)
        descTitle = itemView.findViewById(com.calverex.smart.personal.setting.plug.R.id.tv_descinfo_delegate)
        subTitle = itemView.findViewById(com.calverex.smart.personal.setting.plug.R.id.iv_right_arrow)
        defaultTitleGravity = title?.gravity ?: Gravity.NO_GRAVITY
        defaultSubTitleGravity = subTitle?.gravity ?: Gravity.NO_GRAVITY

        // Sets the initial arrow in the third of four drawable slots, tinted with the B6 n6
        // colour, so the row shows the arrow before its first bind.
        TextViewDrawableShader.setDrawable(
            subTitle, arrayOf<Drawable?>(
                null, null,
                ContextCompat.getDrawable(itemView.context, com.calverex.smart.uispecs.R.drawable.baselist_text_more),
                null
            ), ColorStateList.valueOf(
                ThingTheme.B6().n6
            )
        )
    }

    override fun update(dataBean: MultiTextBean) {
        // The base binding runs before the row-specific fields are written.
        super.update(dataBean)

        title?.let {
            title?.text = dataBean.text
        }
        descTitle?.let {
            descTitle?.let {
                descTitle?.text = dataBean.descInfo
            }
        }

        subTitle?.let {
            // The subtitle text is written before the branch, so both styles show
            // dataBean.subTitle.
            subTitle?.text = dataBean.subTitle
        }

        // Both null and "" select the badge style.
        if (!dataBean.descInfo.isNullOrEmpty()) {
            descTitle?.let {
                descTitle?.visibility = View.VISIBLE
            }
            // Restores the gravities the badge branch may have set on this reused holder.
            title?.let { title?.gravity = defaultTitleGravity }
            subTitle?.let { subTitle?.gravity = defaultSubTitleGravity }
            subTitle?.let {
                // Removes the badge background that an earlier bind may have left.
                subTitle?.background = null
            }
            subTitle?.let {
                subTitle?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    itemView.context.resources.getDimension(R.dimen.ts_14)
                )
            }
            subTitle?.let {
                subTitle?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.thing_theme_color_b6_n3
                    )
                )
            }
            // Puts the arrow back because the badge branch clears all compound drawables.
            TextViewDrawableShader.setDrawable(
                subTitle, arrayOf<Drawable?>(
                    null, null,
                    ContextCompat.getDrawable(
                        itemView.context,
                        com.calverex.smart.uispecs.R.drawable.baselist_text_more
                    ), null
                ),
                ColorStateList.valueOf(ThingTheme.B6().n6)
            )
        } else {
            // Uses GONE so the hidden description takes no space and the title can centre
            // vertically.
            descTitle?.let { descTitle?.visibility = View.GONE }

            title?.let { title?.gravity = Gravity.CENTER_VERTICAL }

            subTitle?.let {
                // Clears the arrow and any other compound drawables; the other branch puts the
                // arrow back.
                subTitle?.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
            }
            subTitle?.let {
                subTitle?.background = ContextCompat.getDrawable(
                    itemView.context,
                    com.calverex.smart.personal.setting.plug.R.drawable.personal_shape_multitext
                )
            }
            // Centres the text inside the badge background.
            subTitle?.let { subTitle?.gravity = Gravity.CENTER }
            subTitle?.let {
                subTitle?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    itemView.context.resources.getDimension(R.dimen.ts_13)
                )
            }
            subTitle?.let {
                subTitle?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.thing_theme_color_m1
                    )
                )
            }
        }
    }
}
