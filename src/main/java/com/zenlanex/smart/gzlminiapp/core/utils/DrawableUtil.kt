package com.zenlanex.smart.gzlminiapp.core.utils

import android.R as AndroidR
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import java.io.File

/** Drawables of the container: its icons in the mini app's theme, and images of a mini app package. */
object DrawableUtil {
    @JvmStatic
    fun getMiniAppDrawable(context: Context, resId: Int): Drawable? = getMiniAppDrawable(context, resId, null)

    /** The icon tinted with the text colour of the mini app's theme. */
    @JvmStatic
    fun getMiniAppDrawable(context: Context?, resId: Int, miniAppId: String?): Drawable? {
        context ?: return null
        val drawable = ContextCompat.getDrawable(context, resId)?.mutate() ?: return null
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, AppThemeUtil.getThemeConfigUtil(miniAppId).get_B1_N1_Color())
        return wrapped
    }

    /** An image of the mini app's package, by its path in the package ("/images/a.png"). */
    @JvmStatic
    fun file2DrawableMiniApp(context: Context, path: String?, miniApp: MiniApp?): Drawable? {
        if (path.isNullOrEmpty()) return null
        val file = if (path.startsWith("/") && File(path).exists()) {
            File(path)
        } else {
            val info = miniApp?.miniAppInfo ?: return null
            File(GZLMiniAppPackage.getMiniAppPackageDirPath(info), path.trimStart('/'))
        }
        if (!file.isFile) return null
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }

    /** A tab icon: the selected image when selected, the other otherwise. */
    @JvmStatic
    fun getSelectorDrawableByPath(context: Context, iconPath: String?, selectedIconPath: String?, miniApp: MiniApp?): Drawable {
        val selector = StateListDrawable()
        file2DrawableMiniApp(context, selectedIconPath, miniApp)?.let {
            selector.addState(intArrayOf(AndroidR.attr.state_checked), it)
            selector.addState(intArrayOf(AndroidR.attr.state_selected), it)
        }
        file2DrawableMiniApp(context, iconPath, miniApp)?.let { selector.addState(intArrayOf(), it) }
        return selector
    }
}
