/*
 * Describes each popup variant the app can show as one case of a sealed hierarchy, so a `when`
 * over a PopWindowType can list every case without an else branch. Most cases are immutable
 * carriers of texts and callbacks, fixed in the constructor. Button callbacks receive the
 * BasePopupView, while the shared onCancelListener takes no arguments. ContentNoticeDialog and
 * ListPopWindow take no constructor arguments and are filled through mutable properties after
 * creation instead.
 */
package com.base.valvodex.widget.popwindow.newui

import com.lxj.xpopup.core.BasePopupView
import android.view.View
import android.widget.EditText

/**
 * Holds the two fields shared by every case. popWindowPar is a var, so it can be replaced after
 * construction. Cases that take constructor arguments pass a non-null PopWindowPar, and
 * ExceptionNoticeDialog also passes a null cancel listener. ContentNoticeDialog, ListPopWindow and
 * CustomPopWindow pass null for both fields.
 */
sealed class PopWindowType(
    val onCancelListener: (() -> Unit)?,
    var popWindowPar: PopWindowPar?
) {
    /**
     * Title, content and a single confirm button. Only onBtnConfirm and popWindowPar are required;
     * onCancelListener and bind default to null.
     */
    class ContentBtnPopWindow(
        val title: String?,
        val content: String?,
        val confirmText: String?,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Has no title. onBtnCancelListener is a button callback that receives the popup, separate
     * from the argument-less onCancelListener passed to the base.
     */
    class ContentBtnIconPopWindow(
        val content: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Same parameters as ContentOneBtnPopWindow except that there is no title.
     */
    class ContentOneBtnNewPopWindow(
        val content: String?,
        val confirmText: String?,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    class ContentOneBtnPopWindow(
        val title: String?,
        val content: String?,
        val confirmText: String?,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Every field starts as null and is assigned after construction. Its listener receives a View
     * rather than the BasePopupView that the other cases' button callbacks get.
     */
    class ContentNoticeDialog : PopWindowType(null, null) {
        var title:String? = null
        var content:String? = null
        var onBtnListener:((View)->Unit)? = null
    }

    /**
     * All three button callbacks are optional and default to null, so any of them may be left
     * unset.
     */
    class Content3BtnIconPopWindow(
        val title: String?,
        val content: String?,
        val likeText: String?,
        val unLikeText: String?,
        val onBtnLikeListener: ((BasePopupView) -> Unit)? = null,
        val onBtnUnLikeListener: ((BasePopupView) -> Unit)? = null,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * The confirm callback gets the pop window and the text typed in the field.
     */
    class FullContentBtnWithEditPopWindow(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView, String) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Differs from the other two-button variants only by the optional rightTextColor, which is
     * null unless given.
     */
    class FullContentBtnPopWindow(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
        val rightTextColor: Int? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Unlike its siblings, none of its parameters has a default, so callers must pass every
     * callback and bind explicitly, null included.
     */
    class FullContentBtnPopWindowV2(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)?,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)?,
        val bind: ((View) -> Unit)?,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Takes the same parameters as FullContentBtnPopWindowV2, but here the cancel callbacks and
     * bind default to null.
     */
    class FullContentBtnPopWindowV2NoContent(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Adds nullable background ids for the cancel and confirm buttons. Neither has a default, so
     * both must be supplied, even if only as null.
     */
    class FullContentBtnPopWindowV3(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val cancelBackgroundId: Int?,
        val confirmText: String?,
        val confirmBackgroundId: Int?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Takes the same parameter list as FullContentBtnPopWindow, without rightTextColor.
     */
    class FullContentBtnNewStylePopWindow(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Takes the same parameter list as FullContentBtnNewStylePopWindow.
     */
    class FullContentBtnSmallerPopWindow(
        val title: String?,
        val content: String?,
        val cancelText: String?,
        val confirmText: String?,
        val onBtnCancelListener: ((BasePopupView) -> Unit)? = null,
        val onBtnConfirm: ((BasePopupView) -> Unit),
        popWindowPar: PopWindowPar,
        onCancelListener: (() -> Unit)? = null,
        val bind: ((View) -> Unit)? = null,
    ) : PopWindowType(onCancelListener, popWindowPar)

    /**
     * Carries only an optional srcId and notice text. It passes null as the cancel listener, so it
     * never has an onCancelListener.
     */
    class ExceptionNoticeDialog(
        val srcId: Int?,
        val noticeText: String?,
        popWindowPar: PopWindowPar
    ) : PopWindowType(null, popWindowPar)

    class ListPopWindow : PopWindowType(null, null) {
        // Stays null until it is assigned, because the class takes no constructor arguments.
        var items: List<String>? = null
        // Starts at 0 whether or not items has been set.
        var selectedPosition: Int = 0
        // Both item callbacks receive the item's string and its position in items.
        var onItemClick: ((String, Int) -> Unit)? = null
        var onItemLongClick: ((String, Int) -> Unit)? = null
    }

    /**
     * Carries no data of its own. Its popWindowPar starts as null and, being a var, can be
     * assigned later.
     */
    class CustomPopWindow : PopWindowType(null, null)
}
