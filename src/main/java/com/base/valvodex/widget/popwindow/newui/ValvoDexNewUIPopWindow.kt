/*
 * Builds and shows a centered XPopup dialog whose layout and wiring depend on the PopWindowType
 * passed in. The constructor applies dismiss and animation settings through an XPopup builder.
 * Later, when XPopup builds the popup, addInnerContent asks getPopView for the view that matches
 * the type. getPopView fills that view's texts, visibility and click callbacks from the type's
 * fields, and addInnerContent then adds it to the center container. Button callbacks receive this
 * popup, so the caller decides when to dismiss, and onDismiss forwards every dismissal to the
 * type's onCancelListener.
 */
package com.base.valvodex.widget.popwindow.newui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.valvodex.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * The chosen PopWindowType is kept for the popup's whole life and every view and callback is
 * derived from it, so one instance shows exactly one layout.
 */
@SuppressLint("ViewConstructor")
class ValvoDexNewUIPopWindow(context: Context, val popWindowType: PopWindowType) : CenterPopupView(context) {

    /**
     * Settings are bound at construction, and the popup is shown later through showPopWindow. When
     * popWindowPar is null, both outside taps and the back key dismiss it. The background shade is
     * off and the show and hide animation lasts 300 ms.
     */
    init {
        val builder = XPopup.Builder(context)
            .dismissOnTouchOutside(popWindowType.popWindowPar?.isCancelable ?: true)
            .dismissOnBackPressed(popWindowType.popWindowPar?.isCancelBack ?: true)
            .hasShadowBg(false)
            .animationDuration(300)
        // asCustom hands the builder's options to this view without displaying it yet.
        builder.asCustom(this@ValvoDexNewUIPopWindow)
    }

    /**
     * Inflates the layout for the concrete PopWindowType and fills it. Most branches follow one
     * pattern: hide a TextView when its string is null or empty, set the texts, wire the buttons
     * to the type's callbacks with this popup as argument, then run bind. Types not listed reach
     * the else branch and yield null, so no content is added.
     */
    private fun getPopView(): View? {
        return when (popWindowType) {
            is PopWindowType.FullContentBtnPopWindow -> {
                inflateLayout(R.layout.popwindow_fullcontent_btn)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        // TextUtils.isEmpty treats both null and "" as empty, so a missing title
                        // collapses the view with GONE rather than leaving blank space.
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        // getDimension already returns pixels, so the size is applied in PX to
                        // avoid scaling twice. A title alone gets the sp16 dimension and a title
                        // with content gets sp20. If context is null the size falls back to 20 px.
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            if (TextUtils.isEmpty(popWindowType.content)) {
                                context?.resources?.getDimension(R.dimen.sp16) ?: 20f
                            } else {
                                context?.resources?.getDimension(R.dimen.sp20) ?: 20f
                            }
                        )
                        text = popWindowType.title
                    }

                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }

                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        // The cancel button only invokes the callback; the popup stays open unless
                        // the callback dismisses the popup it receives. A null listener makes the
                        // tap do nothing.
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        // A null rightTextColor keeps the confirm color defined in the layout.
                        popWindowType.rightTextColor?.let {
                            setTextColor(it)
                        }
                        // onBtnConfirm is called without a null check, so this type always carries
                        // a confirm callback.
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    // bind runs last with the inflated root view, so anything it changes overrides
                    // the values set above.
                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.FullContentBtnSmallerPopWindow -> {
                // Same wiring as the full-content branch, but the title keeps the layout's text
                // size and the confirm color is never overridden.
                inflateLayout(R.layout.popwindow_fullcontent_btn_smaller)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }

                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }

                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ContentBtnPopWindow -> {
                inflateLayout(R.layout.popwindow_content_btn_layout)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        // Here the title is never hidden, even when empty; only its size depends
                        // on whether content exists, for example sp16 when content is "" and sp20
                        // when it is not.
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            if (TextUtils.isEmpty(popWindowType.content)) {
                                context?.resources?.getDimension(R.dimen.sp16) ?: 20f
                            } else {
                                context?.resources?.getDimension(R.dimen.sp20) ?: 20f
                            }
                        )
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    // The single button confirms; this layout has no cancel button, so closing
                    // depends on the confirm callback or the dismiss settings.
                    findViewById<TextView>(R.id.btn)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ContentBtnIconPopWindow -> {
                // Icon variant: there is no title, the text button confirms and the close icon
                // cancels.
                inflateLayout(R.layout.popwindow_content_btn_icon_layout)?.apply {
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    findViewById<TextView>(R.id.btn_join)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                    // Tapping the close icon runs the cancel callback, which may be null and then
                    // does nothing.
                    findViewById<ImageView>(R.id.iv_cancel)?.apply {
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                }
            }
            is PopWindowType.Content3BtnIconPopWindow -> {
                inflateLayout(R.layout.popwindow_content_3btn_icon_layout)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    // The like button is always shown with likeText, even when that text is empty.
                    findViewById<TextView>(R.id.btn_love)?.apply {
                        text = popWindowType.likeText
                        setOnClickListener { popWindowType.onBtnLikeListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                    findViewById<TextView>(R.id.btn_not_love)?.apply {
                        // The second choice disappears when unLikeText is null or empty, leaving
                        // only the like button and the close icon.
                        visibility = if (TextUtils.isEmpty(popWindowType.unLikeText)) View.GONE else View.VISIBLE
                        text = popWindowType.unLikeText
                        setOnClickListener { popWindowType.onBtnUnLikeListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                    findViewById<ImageView>(R.id.iv_cancel)?.apply { setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) } }
                }
            }
            is PopWindowType.ContentOneBtnPopWindow -> {
                // Same wiring as the content-with-button branch, but inflated from the one-button
                // layout.
                inflateLayout(R.layout.popwindow_content_one_btn_layout)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            if (TextUtils.isEmpty(popWindowType.content)) {
                                context?.resources?.getDimension(R.dimen.sp16) ?: 20f
                            } else {
                                context?.resources?.getDimension(R.dimen.sp20) ?: 20f
                            }
                        )
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    findViewById<TextView>(R.id.btn)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ContentOneBtnNewPopWindow -> {
                // Content-only layout with one button; the title, if the layout has one, keeps its
                // layout text.
                inflateLayout(R.layout.popwindow_content_one_btn_new_layout)?.apply {
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    findViewById<TextView>(R.id.btn)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ListPopWindow -> {
                inflateLayout(R.layout.popwindow_list)?.apply {
                    findViewById<ListView>(R.id.lv)?.apply {
                        // The adapter also receives onItemClick and the preselected index, so row
                        // content and selection marking come from the adapter.
                        adapter = ListViewAdapter(
                            popWindowType.items,
                            popWindowType.selectedPosition,
                            popWindowType.onItemClick
                        )

                        // A plain tap on a row calls onItemClick with the item at that
                        // position.
                        onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                popWindowType.onItemClick?.invoke(
                                    popWindowType.items?.get(position) ?: "",
                                    position
                                )
                            }
                    }
                }
            }
            is PopWindowType.FullContentBtnNewStylePopWindow -> {
                inflateLayout(R.layout.popwindow_fullcontent_btn_new_style)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            if (TextUtils.isEmpty(popWindowType.content)) {
                                context?.resources?.getDimension(R.dimen.sp16) ?: 20f
                            } else {
                                context?.resources?.getDimension(R.dimen.sp20) ?: 20f
                            }
                        )
                        text = popWindowType.title
                    }

                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }

                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.FullContentBtnWithEditPopWindow -> {
                // Edit variant: the content string seeds an input field instead of a text label,
                // and confirm passes the typed text back.
                inflateLayout(R.layout.popwindow_fullcontent_btn_with_edit)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                    // The edit field starts with content, or empty when content is null.
                    val etModifyNickname = findViewById<EditText>(R.id.et_modify_nickname).apply {
                        setText(popWindowType.content ?: "")
                    }
                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener {
                            // The text is read at tap time, not when the view is built, so editing
                            // "abc" to "abcd" passes "abcd" to the callback.
                            popWindowType.onBtnConfirm.invoke(
                                this@ValvoDexNewUIPopWindow,
                                etModifyNickname.text.toString()
                            )
                        }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.FullContentBtnPopWindowV2 -> {
                inflateLayout(R.layout.popwindow_fullcontent_btn_v2)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }

                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        // Text is only assigned when the view is shown, so a hidden content view
                        // keeps the text from the layout.
                        if (visibility == View.VISIBLE) {
                            text = popWindowType.content
                        }
                    }

                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.FullContentBtnPopWindowV2NoContent -> {
                // Variant without a content view: only the title and the two buttons are filled.
                inflateLayout(R.layout.popwindow_fullcontent_btn_v2_no_conten)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ExceptionNoticeDialog -> {
                // The image and the notice text override the layout defaults only when they are
                // non-null.
                inflateLayout(R.layout.popwindow_exception_notice).apply {
                    popWindowType.srcId?.let {
                        findViewById<ImageView>(R.id.iv_main_pic).setImageResource(it)
                    }
                    popWindowType.noticeText?.let {
                        findViewById<TextView>(R.id.tv_exception_notice).text = it
                    }
                    findViewById<TextView>(R.id.tv_confirm).apply {
                        setOnClickListener {
                            // Unlike the other branches, this button dismisses the popup directly;
                            // that dismissal still reaches onCancelListener through onDismiss.
                            dismiss()
                        }
                    }
                }
            }
            is PopWindowType.FullContentBtnPopWindowV3 -> {
                inflateLayout(R.layout.popwindow_fullcontent_btn_v3)?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }

                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        if (visibility == View.VISIBLE) {
                            text = popWindowType.content
                        }
                    }

                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        // Each button gets a fresh GradientDrawable filled with the color resource
                        // taken from the type, replacing the layout background.
                        background = GradientDrawable().also {
                            it.setColor(
                                ContextCompat.getColor(
                                    this.context,
                                    popWindowType.cancelBackgroundId ?: 0
                                )
                            )
                            // cornerRadii takes x and y radius pairs for top-left, top-right,
                            // bottom-right and bottom-left. Only the last pair is dp16, so the
                            // cancel button rounds only its bottom-left corner.
                            it.cornerRadii = floatArrayOf(
                                0f, 0f,
                                0f, 0f, 0f, 0f,
                                resources.getDimension(R.dimen.dp16),
                                resources.getDimension(R.dimen.dp16)
                            )
                        }
                        setOnClickListener { popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        background = GradientDrawable().also {
                            it.setColor(
                                ContextCompat.getColor(
                                    this.context,
                                    popWindowType.confirmBackgroundId ?: 0
                                )
                            )
                            // Here the third pair, indices 4 and 5, is dp16, so only the
                            // bottom-right corner of the confirm button is rounded.
                            it.cornerRadii = floatArrayOf(
                                0f, 0f,
                                0f, 0f, resources.getDimension(R.dimen.dp16),
                                resources.getDimension(R.dimen.dp16),
                                0f, 0f
                            )
                        }
                        setOnClickListener { popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow) }
                    }

                    popWindowType.bind?.invoke(this)
                }
            }
            is PopWindowType.ContentNoticeDialog -> {
                // Notice layout: the title is set as given, with no visibility or size handling
                // and no bind hook.
                inflateLayout(R.layout.popwindow_content_notice)?.apply {
                    findViewById<TextView?>(R.id.tv_title)?.apply {
                        text = popWindowType.title
                    }
                    findViewById<TextView?>(R.id.confirm_button)?.apply {
                        // The content string becomes the button label; when it is empty the label
                        // from the layout stays.
                        if (!TextUtils.isEmpty(popWindowType.content))
                            text = popWindowType.content
                        // The tap goes to onBtnListener, which receives this popup and decides
                        // whether to dismiss it.
                        setOnClickListener { popWindowType.onBtnListener?.invoke(this@ValvoDexNewUIPopWindow) }
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Inflates against centerPopupContainer without attaching it. The root view therefore gets
     * layout params generated by that container, which addInnerContent reads and then uses to add
     * the view.
     */
    private fun inflateLayout(layoutId: Int): View {
        return LayoutInflater.from(context).inflate(
            layoutId,
            centerPopupContainer,
            false
        )
    }

    /**
     * XPopup's hook for building the content. It runs getPopView and stores the result as
     * contentView, even when that result is null.
     */
    override fun addInnerContent() {
        val popView = getPopView()
        this.contentView = popView
        popView?.let {
            // The cast relies on the params created in inflateLayout; gravity defaults to center
            // when popWindowPar is null.
            val params = it.layoutParams as (FrameLayout.LayoutParams)
            params.gravity = popWindowType.popWindowPar?.gravity ?: Gravity.CENTER
            centerPopupContainer.addView(it, params)
        }
    }

    /**
     * Returns the view built in addInnerContent; it is null before that runs or when the type had
     * no matching layout.
     */
    fun getContentView(): View? = contentView

    /**
     * Runs on every dismissal, whether from a button callback, an outside tap or the back key, and
     * calls onCancelListener before the base class cleanup.
     */
    override fun onDismiss() {
        popWindowType.onCancelListener?.invoke()
        super.onDismiss()
    }

    /**
     * Reports the base popup's showing state.
     */
    fun isShowing() = super.isShow()

    /**
     * Displays the popup with the options bound in init; the content view is built by XPopup
     * through addInnerContent.
     */
    fun showPopWindow() {
        super.show()
    }
}
