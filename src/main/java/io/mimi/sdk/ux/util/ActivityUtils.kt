/*
 * Helpers for starting activities: they pass a theme resource id between activities in the
 * "theme_id" intent extra, and open a URL or an email app through implicit intents.
 */
package io.mimi.sdk.ux.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import kotlin.reflect.KClass

/**
 * Only positive ids are applied, so a missing extra (read as -1) leaves the current theme in
 * place.
 */
fun Activity.applyThemeFromIntent() {
    intent.getIntExtra("theme_id", -1).takeIf { it > 0 }?.let { setTheme(it) }
}

fun createIntentWithTheme(activity: Activity, cls: KClass<*>): Intent {
    return Intent(activity, cls.java).apply {
        val themeId = activity.intent.getIntExtra("theme_id", -1)
        putExtra("theme_id", themeId)
    }
}

fun openUrl(context: Context, url: String) {
    val browserIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
    ContextCompat.startActivity(context, browserIntent, null)
}

fun Context.openEmailApp(onSuccess: (() -> Unit)? = null) {
    Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_APP_EMAIL)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }.takeIf { it.resolveActivity(packageManager) != null }?.let {
        startActivity(it)
        onSuccess?.invoke()

    }
}
