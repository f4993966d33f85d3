/*
 * Adapts a menu entry into a home hub item. It passes through the given enabled flag and icon,
 * resolves its display name from a string resource and always tints with one fixed theme color.
 * Clicks go through a MenuClickListener keyed by the block name, which is also the item's unique
 * id.
 */
package com.calverex.smart.homepage.menu

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.calverex.smart.common.ktx.getResString
import com.calverex.smart.homepage.IHomeHubItem
import com.calverex.smart.homepage.toolbar.R

internal open class MenuHubItem(
    override val isEnabled: Boolean,
    override val icon: Int,
    @StringRes private val nameRes: Int,
    private val blockName: String
) : IHomeHubItem {

    override fun getTintColor(context: Context): Int =
        ContextCompat.getColor(
            context, com.calverex.smart.theme.R.color.thing_theme_color_b4_n1
        )

    override fun getClickListener(): View.OnClickListener = MenuClickListener(blockName)

    /**
     * Two items built with the same blockName report the same id.
     */
    override fun uniqueId(): String = this.blockName

    override fun getContentDesc(): String =
        getResString(R.string.auto_test_smart_add)


    override fun getName(): String {
        return getResString(this.nameRes)
    }
}
