/*
 * Describes popup variants as a sealed hierarchy that shares a cancel callback and a PopWindowPar.
 * Some variants take everything through constructor parameters and require a confirm callback and
 * a PopWindowPar. The others have protected no-argument constructors and pass null for both shared
 * values. Apart from CustomPopWindow, these expose mutable fields to fill in afterwards.
 */
package com.valvodex.carrecordsdk.popwindow

import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView

/**
 * popWindowPar is a var, so it can be set after construction, for example on the variants that
 * pass null.
 */
sealed class PopWindowType(val onCancelListener: (() -> Unit)?, var popWindowPar : PopWindowPar?){

    /**
     * Only the confirm callback and PopWindowPar are required; the cancel listener and bind
     * default to null.
     */
    class ContentOnlyOneBtnPopWindow(
        val content: String?,
        val confirmText: String?,
        val onBtnConfirm :(BasePopupView) -> Unit,
        popWindowPar : PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((TextView) -> Unit)? = null
    ) : PopWindowType(onCancelListener, popWindowPar)

    //完全自定义
    class CustomPopWindow protected constructor() : PopWindowType(null, null) {

    }

    /**
     * Like ContentOnlyOneBtnPopWindow, but adds a title and a cancel button with its own optional
     * callback, separate from the shared onCancelListener.
     */
    class FullContentBtnPopWindow(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm :(BasePopupView) -> Unit,
        popWindowPar : PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((TextView) -> Unit)? = null
    ) : PopWindowType(onCancelListener, popWindowPar)

    class Content3BtnIconPopWindow protected constructor() : PopWindowType(null, null) {
        var title: String? = null
        var content: String? = null
        var cancelText: String? = null
        var confirmText: String? = null
        var onBtnConfirmListener: ((BasePopupView) -> Unit)? = null
        var onBtnCancelListener: ((BasePopupView) -> Unit)? = null
        var bindListener: ((TextView) -> Unit)? = null
    }

    class ContentBtnIconPopWindow protected constructor() : PopWindowType(null, null) {
        var title: String? = null
        var content: String? = null
        var onBtnConfirmListener: ((BasePopupView) -> Unit)? = null
        var onBtnCancelListener: ((BasePopupView) -> Unit)? = null
    }

    class ContentBtnPopWindow protected constructor() : PopWindowType(null, null) {
        var title: String? = null
        var content: String? = null
        var confirmText: String? = null
        var onBtnConfirmListener: ((BasePopupView) -> Unit)? = null
        var onBtnCancelListener: ((BasePopupView) -> Unit)? = null
    }

    /**
     * Unlike ContentOneBtnPopWindow, it has no confirmText or cancel callback but adds
     * bindListener.
     */
    class ContentOneBtnNewPopWindow protected constructor() : PopWindowType(null, null) {
        var title: String? = null
        var content: String? = null
        var onBtnConfirmListener: ((BasePopupView) -> Unit)? = null
        var bindListener: ((TextView) -> Unit)? = null
    }

    class ContentOneBtnPopWindow protected constructor() : PopWindowType(null, null) {
        var title: String? = null
        var content: String? = null
        var confirmText: String? = null
        var onBtnConfirmListener: ((BasePopupView) -> Unit)? = null
        var onBtnCancelListener: ((BasePopupView) -> Unit)? = null
    }

    /**
     * Click callbacks receive the popup and the item's index, and selectedIndex defaults to 0.
     */
    class ListPopWindow protected constructor() : PopWindowType(null, null) {
        var items: List<String>? = null
        var onItemClickListener: ((BasePopupView, Int) -> Unit)? = null
        var onItemLongClickListener: ((BasePopupView, Int) -> Boolean)? = null
        var selectedIndex: Int = 0
    }
}
