/*
 * Top-level helpers that fetch resources either from the application context or from a single held
 * home activity, plus device-status checks on DeviceBean. The getHome* functions need
 * injectMainActivity to have run and that activity not yet destroyed; otherwise checkNotNull
 * throws IllegalStateException with "activity is null". The getApp* functions work at any time
 * because they never touch the held activity.
 */
package com.calverex.smart.homepage

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.getResBool
import com.calverex.smart.common.ktx.getResDimen
import com.calverex.smart.common.ktx.getResString
import com.calverex.smart.common.ktx.resolveActivity
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Written only by injectMainActivity and its destroy observer, and read by getHomeActivity and the
 * getHome* functions.
 */
private var homeActivity: FragmentActivity? = null

fun getAppBoolean(@BoolRes res: Int): Boolean = getResBool(res)

fun getAppColor(@ColorRes res: Int): Int =
    ContextCompat.getColor(MicroContext.getApplication(), res)

fun getAppDimen(@DimenRes res: Int): Int = getResDimen(res).toInt()

fun getAppDrawable(@DrawableRes res: Int): Drawable? =
    ContextCompat.getDrawable(MicroContext.getApplication(), res)

fun getAppPackageName(): String = MicroContext.getApplication().packageName

fun getAppResource(): Resources = MicroContext.getApplication().resources

fun getAppString(@StringRes res: Int): String = getResString(res)

fun getAppString(@StringRes res: Int, vararg args: Any): String = getResString(res, *args)

fun Context.getActivity(): Activity? = resolveActivity(this)

fun getHomeActivity() = homeActivity

/**
 * Resources come from the activity rather than the application, so the activity's own
 * configuration decides the value.
 */
fun getHomeBoolean(@BoolRes res: Int) = checkNotNull(homeActivity) {
    "activity is null"
}.resources.getBoolean(res)

fun getHomeColor(@ColorRes res: Int) = ContextCompat.getColor(checkNotNull(homeActivity) {
    "activity is null"
}, res)

fun getHomeString(@StringRes res: Int): String = checkNotNull(homeActivity) {
    "activity is null"
}.getString(res)

/**
 * Holds the given activity as the home activity until it is destroyed.
 */
fun injectMainActivity(activity: FragmentActivity) {
    // On destroy this sets the shared reference to null if it still holds this activity.
    activity.lifecycle.addObserver(object : SimpleLifecycleWrapper() {
        override fun onDestroy(owner: LifecycleOwner) {
            // If a second activity is injected, the first one's later destroy fails this identity
            // check and leaves the newer reference in place.
            if (homeActivity === activity) homeActivity = null
        }
    })
    homeActivity = activity
}

fun DeviceBean.isBleXDevice(): Boolean {
    // Any non-null value under this key counts, whatever status it holds.
    return meta?.get("ext_module_in") != null
}

fun DeviceBean.isBleXDeviceWithStatus(status: Int): Boolean {
    return meta?.get("ext_module_in") == status
}

fun DeviceBean.isDeviceOnline(): Boolean {
    // Devices that are not Bluetooth, BLE mesh or beacon report isOnline unchanged.
    if (!isBluetooth && !isBleMesh && !isBeacon) return isOnline
    // The branch order matters: status 1 under "ext_module_in" wins over Wi-Fi. For example, a
    // beacon with no such status and a product without Wi-Fi falls through and is reported online.
    when {
        isBleXDeviceWithStatus(1) -> {
            return isOnline
        }

        productBean.hasWifi() -> {
            return if (isBlueMeshWifi) {
                isCloudOnline
            } else {
                isOnline
            }
        }

        else -> {
            return true
        }
    }
}
