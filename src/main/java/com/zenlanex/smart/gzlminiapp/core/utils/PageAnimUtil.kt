/*
 * Picks the enter and exit window animations for mini app activities by passing anim resource
 * pairs to overridePendingTransition. openMiniApp and closeMiniApp choose a pair from the
 * transition string first and fall back to devType. The other helpers each apply one fixed pair.
 * Each helper accepts a null activity and then does nothing. Per the Android API, a call only
 * affects the startActivity or finish that has just happened.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.view.AnimType
import kotlin.jvm.JvmStatic

object PageAnimUtil {

    /**
     * Explicit transitions are checked in the order "bottom", "right", "fade". Otherwise devType 3
     * slides in from the right unless GZLPadUtil.showAsNormalPad() is true. Anything else,
     * including null devType, slides up from the bottom. Example: transition null, devType 3,
     * showAsNormalPad false gives navigatorTo.
     */
    @JvmStatic
    fun openMiniApp(activity: Activity?, devType: Int?, transition: String?) {
        if (TextUtils.equals(transition, "bottom")) {
            openMiniAppByBottom(activity)
            return
        }

        if (TextUtils.equals(transition, "right")) {
            navigatorTo(activity)
            return
        }

        if (TextUtils.equals(transition, "fade")) {
            openMiniAppByFade(activity)
            return
        }

        if (devType != null && devType == 3 && !GZLPadUtil.showAsNormalPad()) {
            navigatorTo(activity)
        } else {
            openMiniAppByBottom(activity)
        }
    }

    /**
     * The new page fades in while the old one stays still.
     */
    fun reLaunchMiniApp(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_fade_in, R.anim.gzl_miniapp_no_anim)
    }

    @JvmOverloads
    fun closeMiniApp(activity: Activity?, devType: Int?, transition: String?, gradientType: Int = 0) {
        if (1 == gradientType) {
            closeMiniAppByGradient(activity)
        } else if (TextUtils.equals(transition, "bottom")) {
            closeMiniAppByBottom(activity)
        } else if (TextUtils.equals(transition, "right")) {
            navigatorBack(activity)
        } else if (devType == 3) {
            navigatorBack(activity)
        } else {
            closeMiniAppByBottom(activity)
        }
    }

    /**
     * Paired with closeMiniAppByGradient, which swaps in and out roles using the same open_miniapp
     * resource.
     */
    fun openMiniAppByGradient(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_gradient_in, R.anim.gzl_miniapp_open_miniapp_out)
    }

    fun closeMiniAppByGradient(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_open_miniapp_in, R.anim.gzl_miniapp_gradient_out)
    }

    /**
     * Horizontal push: the new page comes from the right and the old one leaves to the left.
     * navigatorBack reverses this.
     */
    fun navigatorTo(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_slide_in_right, R.anim.gzl_miniapp_slide_out_left)
    }

    fun navigatorBack(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_slide_in_left, R.anim.gzl_miniapp_slide_out_right)
    }

    fun openMiniAppByBottom(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_slide_in_bottom, R.anim.gzl_miniapp_open_miniapp_out)
    }

    fun closeMiniAppByBottom(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_open_miniapp_in, R.anim.gzl_miniapp_slide_out_bottom)
    }

    /**
     * Half pages close with the same slide-down pair as a full mini app.
     */
    fun closeHalfPageAni(activity: Activity?) {
        closeMiniAppByBottom(activity)
    }

    fun openMiniAppByFade(activity: Activity?) {
        activity?.overridePendingTransition(R.anim.gzl_miniapp_fade_in, R.anim.gzl_miniapp_fade_out)
    }

    @JvmStatic
    fun noAnim(activity: Activity?) {
        // Using no_anim for both sides removes the visible transition in both directions.
        activity?.overridePendingTransition(R.anim.gzl_miniapp_no_anim, R.anim.gzl_miniapp_no_anim)
    }

    /**
     * Only slideInBottom has a close animation. Every other type makes no call, so the window's
     * default transition stays in effect.
     */
    fun closeMiniAppByCustomAnimType(animType: AnimType, activity: Activity?) {
        when (animType) {
            AnimType.slideInBottom -> closeMiniAppByBottom(activity)

            else -> {}
        }
    }

    /**
     * Any type other than slideInBottom falls back to the right-slide push.
     */
    fun openMiniAppByCustomAnimType(animType: AnimType, activity: Activity?) {
        when (animType) {
            AnimType.slideInBottom -> openMiniAppByBottom(activity)

            else -> navigatorTo(activity)
        }
    }


}
