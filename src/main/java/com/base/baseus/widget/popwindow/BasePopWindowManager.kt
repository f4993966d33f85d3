/*
 * Builds and shows centred ValvoDexNewUIPopWindow dialogs of several PopWindowType layouts, each
 * wired to button callbacks supplied by the caller. With a null context every builder shows
 * nothing, and those that return a window return null. Otherwise the builder constructs the window
 * and calls showPopWindow(). All builders except showSimpleContentPopup return the window. Each
 * button lambda receives the popup view and routes to a private helper that dismisses it and
 * invokes the optional caller callback. Most confirm helpers dismiss first and then invoke. The
 * left-button, like and unlike helpers invoke first and then dismiss.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import com.base.baseus.R
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.lxj.xpopup.core.BasePopupView

object BasePopWindowManager {

    //显示普通PopWindow
    fun showContentBtnIconPopup(
        context: Context?,
        content: String?,
        confirmText: String?,
        cancelListener: (() -> Unit)?,
        listener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        // The inner return leaves the whole function from inside let, so the shown window is
        // returned directly. A null context skips let and yields null. Inside the button lambdas,
        // `it` is the popup view handed over by the type, not the context.
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.ContentBtnIconPopWindow(
                    content, confirmText, {
                        //取消
                        onLeftButtonClick(cancelListener, it)
                    }, {
                        //确认
                        onConfirmDismiss(listener, it)
                    }, PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow() }
        }
    }

    /**
     * This is the three-button variant. The like and unlike buttons run their callback before
     * dismissing, while the third button dismisses first and then calls cancelListener.
     */
    fun showContent3BtnIconPopup(
        context: Context?,
        title: String?,
        content: String?,
        likeText: String?,
        unLikeText: String?,
        onBtnLikeListener: (() -> Unit)?,
        onBtnUnLikeListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context, PopWindowType.Content3BtnIconPopWindow(
                    title,
                    content,
                    likeText,
                    unLikeText,
                    {
                        onLikeClick(onBtnLikeListener, it)
                    },
                    {
                        onUnLikeClick(onBtnUnLikeListener, it)
                    },
                    {
                        onThirdButtonClick(cancelListener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow()
            }
        }
    }

    //显示非常普通内容PopWindow
    fun showSimpleContentPopup(
        context: Context?,
        title: String?,
        content: String?,
        butText: String?,
        listener: (() -> Unit)? = null,
    ) {
        // Unlike the other builders, this one returns nothing, so a caller cannot keep the window
        // to dismiss it later.
        context?.let {
            ValvoDexNewUIPopWindow(
                context,
                PopWindowType.ContentBtnPopWindow(
                    title, content, butText, {
                        // The dismiss-then-invoke order is done inline here rather than through a
                        // helper. A null listener just closes the popup.
                        it.dismiss()
                        listener?.invoke()
                    }, PopWindowPar(Gravity.CENTER, false)
                )
            ).showPopWindow()
        }
    }

    /**
     * This is the only builder that forwards a bind callback. The type's bind lambda receives a
     * View, and onContentViewClick passes it on only when bind is non-null. Leaving bind as null
     * is harmless.
     */
    fun showFullContentPopup(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        cancelListener: (() -> Unit)? = null,
        listener: (() -> Unit)? = null,
        bind: ((View) -> Unit)? = null,
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.FullContentBtnPopWindow(title, content, leftText, rightText,
                    {
                        //cancel
                        onLeftButtonClick(cancelListener, it)
                    },
                    {
                        //confirm
                        onRightButtonClick(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false),
                    null,
                    bind = {
                        onContentViewClick(bind, it)
                    })
            ).apply { showPopWindow()}
        }
    }

    /**
     * The left button only dismisses, so no cancel callback is accepted. The right button
     * dismisses and then calls listener, which may be null.
     */
    fun showFullContentSmallerPopup(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.FullContentBtnSmallerPopWindow(title, content, leftText, rightText,
                    {
                        //cancel
                        onCancelDismiss(it)
                    },

                    {
                        //confirm
                        onRightClickSmaller(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow()}
        }
    }

    /**
     * This has the same button wiring as showFullContentSmallerPopup, but it uses the
     * FullContentBtnPopWindow layout and leaves bind unset.
     */
    fun showFullContentSinglePopup(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.FullContentBtnPopWindow(title, content, leftText, rightText,
                    {
                        //cancel
                        onLeftDismiss(it)
                    },

                    {
                        //confirm
                        onRightClickV2(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow()
            }
        }
    }

    /**
     * This has the same button wiring again, applied to the FullContentBtnPopWindowV2NoContent
     * type. The content argument is still passed through.
     */
    fun showFullContentNoContentPopup(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        listener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.FullContentBtnPopWindowV2NoContent(title, content, leftText, rightText,
                    {
                        //cancel
                        onLeftDismissV2(it)
                    },

                    {
                        //confirm
                        onRightClickV2NoContent(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow()
            }
        }
    }

    //登录
    fun showLoginContentPopup(
        context: Context?,
        listener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        // The title slot gets the pls_login_content string, the content slot gets null, and the
        // single button gets login_btn. PopWindowPar gets an extra third false here, which no
        // other builder passes.
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.ContentBtnPopWindow(
                    it.resources?.getString(R.string.pls_login_content), null, it.resources?.getString(R.string.login_btn),
                    {
                        //confirm
                        onLoginRightClick(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false, false)
                )
            ).apply { showPopWindow()
            }
        }
    }

    //登录
    fun showLoginPrompt(
        context: Context?,
        listener: (() -> Unit)?,
    ): ValvoDexNewUIPopWindow? {
        // This is the two-button login prompt. Cancel only dismisses. Confirm dismisses and then
        // runs listener.
        return context?.let {
            return ValvoDexNewUIPopWindow(
                context,
                PopWindowType.FullContentBtnPopWindow(
                    it.resources?.getString(R.string.pls_login_content), null, it.resources?.getString(R.string.str_cancel), it.resources?.getString(R.string.login_btn),
                    {
                        //cancel
                        onLoginDismiss(it)
                    },

                    {
                        //confirm
                        onLoginRightClick(listener, it)
                    },
                    PopWindowPar(Gravity.CENTER, false)
                )
            ).apply { showPopWindow()
            }
        }
    }

    /**
     * Dismiss runs before the callback, so the popup is already closing even if the callback
     * throws.
     */
    private fun onConfirmDismiss(mOnConfirmListener: (() -> Unit)?, 
                                 basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    /**
     * The callback runs before dismiss(). If it throws, dismiss() is skipped and the popup stays
     * open.
     */
    private fun onLeftButtonClick(mOnConfirmListener: (() -> Unit)?,
                                  basePopupView: BasePopupView) {
        mOnConfirmListener?.invoke()
        basePopupView.dismiss()
    }

    /**
     * This uses the same dismiss-then-invoke order as onConfirmDismiss. The parameter name is
     * reused across helpers whichever button they serve.
     */
    private fun onRightButtonClick(mOnConfirmListener: (() -> Unit)?,
                                   basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    /**
     * This passes the content view through unchanged. With a null clickListener it does nothing.
     */
    private fun onContentViewClick(clickListener: ((View) -> Unit)?, view: View) {
        clickListener?.invoke(view)
    }

    /**
     * onCancelDismiss, onLeftDismiss, onLeftDismissV2 and onLoginDismiss have identical
     * dismiss-only bodies. Each is wired to a different builder's cancel button.
     */
    private fun onCancelDismiss(it: BasePopupView) {
        it.dismiss()
    }

    /**
     * onRightClickSmaller, onRightClickV2, onRightClickV2NoContent and onLoginRightClick all
     * dismiss and then invoke the optional callback.
     */
    private fun onRightClickSmaller(mOnConfirmListener: (() -> Unit)?, basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    private fun onLeftDismiss(basePopupView: BasePopupView) {
        basePopupView.dismiss()
    }

    private fun onRightClickV2(mOnConfirmListener: (() -> Unit)?, basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    private fun onLeftDismissV2(basePopupView: BasePopupView) {
        basePopupView.dismiss()
    }

    private fun onRightClickV2NoContent(mOnConfirmListener: (() -> Unit)?, basePopupView: BasePopupView){
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    private fun onLoginDismiss(basePopupView: BasePopupView) {
        basePopupView.dismiss()
    }

    private fun onLoginRightClick(mOnConfirmListener: (() -> Unit)?,
                                  basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnConfirmListener?.invoke()
    }

    /**
     * This invokes before dismissing, exactly like onUnLikeClick, so a throwing callback leaves
     * the popup shown.
     */
    private fun onLikeClick(mOnConfirmListener: (() -> Unit)?, basePopupView: BasePopupView) {
        mOnConfirmListener?.invoke()
        basePopupView.dismiss()
    }

    private fun onUnLikeClick(mOnConfirmListener: (() -> Unit)?, basePopupView: BasePopupView) {
        mOnConfirmListener?.invoke()
        basePopupView.dismiss()
    }

    /**
     * Unlike the like and unlike helpers, this one dismisses before invoking, which matches the
     * confirm helpers.
     */
    private fun onThirdButtonClick(mOnRightListener: (() -> Unit)?,
                                   basePopupView: BasePopupView) {
        basePopupView.dismiss()
        mOnRightListener?.invoke()
    }
}
