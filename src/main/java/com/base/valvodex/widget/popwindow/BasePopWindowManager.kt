/*
 * Builds and immediately shows ValvoDexNewUIPopWindow dialogs from a Context plus caller text and
 * callbacks. Each method picks one PopWindowType variant, wraps the caller's callbacks so that the
 * window is dismissed around them, and calls showPopWindow() on the new window. Every method
 * starts from a nullable Context; when it is null nothing is built or shown, and the methods that
 * return the window return null. Inside each button lambda, `it` is the lambda's own parameter,
 * which shadows the outer Context, so `it.dismiss()` acts on that parameter rather than on the
 * Context.
 */
package com.base.valvodex.widget.popwindow

import android.content.Context
import android.view.View
import com.base.valvodex.R
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType

/**
 * A stateless object, so each call creates a separate window and no window is kept or reused
 * between calls.
 */
object BasePopWindowManager {

    /**
     * Unlike the other methods, this returns nothing, so the caller cannot dismiss the window from
     * outside; it closes only through its single button, which dismisses and then runs the
     * optional listener.
     */
    fun showContentWithOneBtnWindow(
        context: Context?,
        title: String?,
        content: String?,
        butText: String?,
        listener: (() -> Unit)? = null
    ) {
        context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.ContentBtnPopWindow(title, content, butText, onBtnConfirm = {
                    it.dismiss()
                    listener?.invoke()
                }, PopWindowPar(17, false))
            ).showPopWindow()
        }
    }

    /**
     * The cancel wrapper runs cancelListener before dismissing, while the confirm wrapper
     * dismisses before running listener. A null bind is tolerated because the wrapper calls it
     * with ?.invoke and ignores the View.
     */
    fun showContentWithTwoBtnAndBindWindow(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        cancelListener: (() -> Unit)? = null,
        listener: (() -> Unit)? = null,
        bind: ((View) -> (Unit))? = null
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.FullContentBtnPopWindow(
                    title,
                    content,
                    leftText,
                    rightText,
                    onBtnCancelListener = {
                        cancelListener?.invoke()
                        it.dismiss()
                    },
                    onBtnConfirm = {
                        it.dismiss()
                        listener?.invoke()
                    },
                    PopWindowPar(17, false),
                    null,
                    bind = {
                        bind?.invoke(it)
                    }
                )
            ).apply {
                // The window is returned after showPopWindow(), so callers hold the same instance that was
                // built here.
                showPopWindow()
            }
        }
    }

    /**
     * Same shape as showContentWithTwoBtnWindow but built on the FullContentBtnSmallerPopWindow
     * variant; the cancel button only dismisses and has no caller callback.
     */
    fun showContentWithTwoBtnSmallerWindow(
        context: Context?, title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.FullContentBtnSmallerPopWindow(
                    title,
                    content,
                    leftText,
                    rightText,
                    onBtnCancelListener = {
                        it.dismiss()
                    },
                    onBtnConfirm = {
                        it.dismiss()
                        listener?.invoke()
                    },
                    PopWindowPar(17, false)
                )
            ).apply {
                showPopWindow()
            }
        }
    }


    /**
     * Two buttons: cancel only dismisses, confirm dismisses and then runs the optional listener.
     * The window is returned already shown.
     */
    fun showContentWithTwoBtnWindow(
        context: Context?, title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.FullContentBtnPopWindow(
                    title,
                    content,
                    leftText,
                    rightText,
                    onBtnCancelListener = {
                        it.dismiss()
                    },
                    onBtnConfirm = {
                        it.dismiss()
                        listener?.invoke()
                    },
                    PopWindowPar(17, false)
                )
            ).apply {
                showPopWindow()
            }
        }
    }

    /**
     * Same callbacks as showContentWithTwoBtnWindow, but built on the
     * FullContentBtnPopWindowV2NoContent variant, which still receives the content argument.
     */
    fun showContentWithTwoV2BtnWindow(
        context: Context?, title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.FullContentBtnPopWindowV2NoContent(
                    title,
                    content,
                    leftText,
                    rightText,
                    onBtnCancelListener = {
                        it.dismiss()
                    },
                    onBtnConfirm = {
                        it.dismiss()
                        listener?.invoke()
                    },
                    PopWindowPar(17, false)
                )
            ).apply {
                showPopWindow()
            }
        }
    }

    /**
     * Texts come from string resources rather than from the caller: the title slot gets
     * pls_login_content, no content is passed, and the buttons read str_cancel and login_btn. The
     * confirm path dismisses and then runs listener, so callers can open a login screen after the
     * window has closed.
     */
    fun showLoginRemindWindow(
        context: Context?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.FullContentBtnPopWindow(
                    context.resources?.getString(R.string.pls_login_content),
                    null,
                    context.resources?.getString(R.string.str_cancel),
                    context.resources?.getString(R.string.login_btn),
                    onBtnCancelListener = {
                        it.dismiss()
                    },
                    onBtnConfirm = {
                        it.dismiss()
                        listener?.invoke()
                    },
                    PopWindowPar(17, false)
                )
            ).apply {
                showPopWindow()
            }
        }
    }

    /**
     * A single login button with the pls_login_content text as its title; this is the only method
     * here that passes three arguments to PopWindowPar.
     */
    fun showLoginWindow(
        context: Context?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.ContentBtnPopWindow(context.resources?.getString(R.string.pls_login_content), null, context.resources?.getString(R.string.login_btn), onBtnConfirm = {
                    it.dismiss()
                    listener?.invoke()
                }, PopWindowPar(17, false, false))
            ).apply {
                showPopWindow()
            }
        }
    }

    /**
     * No title is passed; the cancel wrapper runs cancelListener and then dismisses, and the
     * confirm wrapper dismisses and then runs listener.
     */
    fun showContentBtnIconPopWindow(
        context: Context?,
        content: String?,
        confirmText: String?,
        cancelListener: (() -> Unit)?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.ContentBtnIconPopWindow(content, confirmText, onBtnCancelListener = {
                    cancelListener?.invoke()
                    it.dismiss()
                }, onBtnConfirm = {
                    it.dismiss()
                    listener?.invoke()
                }, PopWindowPar(17, false))
            ).apply {
                showPopWindow()
            }
        }
    }

    /**
     * Three actions, each of which closes the window. The like and unlike wrappers call the
     * caller's callback first and dismiss afterwards, while the cancel wrapper dismisses first and
     * then calls cancelListener. Any of the three callbacks may be null, and then the button only
     * dismisses.
     */
    fun showContent3BtnIconPopWindow(
        context: Context?,
        title: String?,
        content: String?,
        likeText: String?,
        unLikeText: String?,
        onBtnLikeListener: (() -> Unit)?,
        onBtnUnLikeListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            ValvoDexNewUIPopWindow(
                it,
                PopWindowType.Content3BtnIconPopWindow(
                    title,
                    content,
                    likeText,
                    unLikeText,
                    onBtnLikeListener = {
                        onBtnLikeListener?.invoke()
                        it.dismiss()
                    },
                    onBtnUnLikeListener = {
                        onBtnUnLikeListener?.invoke()
                        it.dismiss()
                    },
                    onBtnCancelListener = {
                        it.dismiss()
                        cancelListener?.invoke()
                    },
                    PopWindowPar(17, false),
                    null)
            ).apply {
                showPopWindow()
            }
        }
    }
}
