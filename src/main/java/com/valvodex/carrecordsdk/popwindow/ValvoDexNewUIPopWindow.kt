/*
 * Builds a centered XPopup dialog whose layout, texts and click handling are chosen from the
 * PopWindowType passed in. The constructor registers the popup with an XPopup builder using the
 * cancel flags from popWindowPar, and showPopup displays it. When XPopup builds the content it
 * calls addInnerContent, which takes the view from getPopView, sets its gravity and adds it to
 * centerPopupContainer. Each button listener receives this popup so the caller decides whether to
 * dismiss it, and onDismiss runs the type's onCancelListener however the popup closes.
 */
package com.valvodex.carrecordsdk.popwindow

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.popwindow.adapter.ListViewAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * The popup's look and callbacks depend only on popWindowType, which is read again on every build
 * and dismissal.
 */
class ValvoDexNewUIPopWindow(context: Context, val popWindowType: PopWindowType) :
    CenterPopupView(context) {

    /**
     * With no popWindowPar, both outside touch and back press are ignored because of the false
     * defaults. asCustom hands these settings to this popup, so the returned value is not kept.
     */
    init {
        XPopup.Builder(context)
            .dismissOnTouchOutside(popWindowType.popWindowPar?.isCancelable ?: false)
            .dismissOnBackPressed(popWindowType.popWindowPar?.isCancelBack ?: false)
            .hasShadowBg(false)
            .animationDuration(300)
            .asCustom(this)
    }

    /**
     * Only delegates to show(); the builder settings from init are already attached.
     */
    fun showPopup() {
        this.show()
    }

    /**
     * Returns the view built in addInnerContent, or null before that has run.
     */
    fun getContentView(): View? = contentView

    /**
     * Replaces the base content inflation so the layout comes from popWindowType rather than a
     * fixed layout id.
     */
    override fun addInnerContent() {
        contentView = getPopView()
        // The cast expects getPopView to return a view for this type. inflateLayout passes
        // centerPopupContainer as parent, so the root carries that container's params, which are
        // read here as FrameLayout.LayoutParams.
        val params = (contentView!!.layoutParams as FrameLayout.LayoutParams).apply {
            // A null popWindowPar or gravity falls back to Gravity.CENTER.
            gravity = popWindowType.popWindowPar?.gravity ?: Gravity.CENTER
        }
        centerPopupContainer.addView(contentView, params)
    }

    /**
     * The listener runs before super.onDismiss, for every dismissal path, including button
     * callbacks that call dismiss and outside touch or back press when they are enabled.
     */
    override fun onDismiss() {
        popWindowType.onCancelListener?.invoke()
        super.onDismiss()
    }


    /**
     * Each branch inflates its own layout and fills it. The safe calls skip any id the layout
     * lacks, and a type with no branch reaches the else and returns null.
     */
    private fun getPopView(): View? {
        when (popWindowType) {
            is PopWindowType.ListPopWindow -> {
                // The adapter and the row click listener share onItemClickListener, so a tap
                // reports the row position together with this popup.
                val view = inflateLayout(R.layout.popwindow_list)
                view?.apply {
                    findViewById<ListView>(R.id.lv)?.apply {
                        adapter = ListViewAdapter(
                            popWindowType.items,
                            popWindowType.selectedIndex,
                            popWindowType.onItemClickListener
                        )
                        // position is the adapter row index, for example 0 for the first element
                        // of items.
                        setOnItemClickListener { parent, view, position, id ->
                            popWindowType.onItemClickListener?.invoke(
                                this@ValvoDexNewUIPopWindow,
                                position
                            )
                        }
                    }
                }
                return view
            }
            is PopWindowType.ContentBtnPopWindow -> {
                val view = inflateLayout(R.layout.popwindow_content_btn_layout)
                view?.apply {
                    // getDimension returns pixels, which is why the size is applied as
                    // COMPLEX_UNIT_PX. The 20f fallback is used only when context or resources is
                    // null.
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        // Title uses a smaller size when there is no content text
                        this.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (if (TextUtils.isEmpty(popWindowType.content)) this.context?.resources?.getDimension(
                                R.dimen.sp16
                            ) else this.context?.resources?.getDimension(R.dimen.sp20)) ?: 20f
                        )
                        text = popWindowType.title
                    }
                    // TextUtils.isEmpty is true for both null and "", so either hides the content
                    // line. That same case also picks sp16 for the title above.
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    // With a null onBtnConfirmListener the tap does nothing, and the popup stays
                    // open until the listener dismisses it.
                    findViewById<TextView>(R.id.btn)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener {
                            popWindowType.onBtnConfirmListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                }
                return view
            }
            is PopWindowType.FullContentBtnPopWindow -> {
                val view = inflateLayout(R.layout.popwindow_fullcontent_btn)
                view?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        // Unlike the ContentBtn branch, an empty title here collapses the title
                        // line entirely.
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        this.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (if (TextUtils.isEmpty(popWindowType.content)) this.context?.resources?.getDimension(
                                R.dimen.sp16
                            ) else this.context?.resources?.getDimension(R.dimen.sp20)) ?: 20f
                        )
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.content)) View.GONE else View.VISIBLE
                        text = popWindowType.content
                    }
                    // The cancel button only forwards to onBtnCancelListener; closing is left to
                    // that callback.
                    findViewById<TextView>(R.id.cancel_button)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener {
                            popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    findViewById<TextView>(R.id.confirm_button)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener {
                            // onBtnConfirm is invoked without a null check, so this type always
                            // supplies it.
                            popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    // bind runs after the text and visibility above are set, so anything it
                    // changes on the content view takes precedence over that setup.
                    findViewById<TextView>(R.id.tv_content)?.let { popWindowType.bind?.invoke(it) }
                }
                return view
            }
            is PopWindowType.ContentBtnIconPopWindow -> {
                val view = inflateLayout(R.layout.popwindow_content_btn_icon_layout)
                view?.apply {
                    // In this type the title is shown in tv_content, and the content string
                    // becomes the button label.
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.btn_join)?.apply {
                        text = popWindowType.content
                        setOnClickListener {
                            popWindowType.onBtnConfirmListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    // The close icon reuses the cancel callback, so it behaves like a cancel
                    // action.
                    findViewById<ImageView>(R.id.iv_cancel)?.apply {
                        setOnClickListener {
                            popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                }
                return view
            }
            is PopWindowType.Content3BtnIconPopWindow -> {
                val view = inflateLayout(R.layout.popwindow_content_3btn_icon_layout)
                view?.apply {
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
                    // btn_love shows cancelText and fires the cancel callback, the same callback
                    // as the close icon below.
                    findViewById<TextView>(R.id.btn_love)?.apply {
                        text = popWindowType.cancelText
                        setOnClickListener {
                            popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    // An empty or null confirmText removes this second button, leaving btn_love
                    // and the icon.
                    findViewById<TextView>(R.id.btn_not_love)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.confirmText)) View.GONE else View.VISIBLE
                        text = popWindowType.confirmText
                        setOnClickListener {
                            popWindowType.onBtnConfirmListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    findViewById<ImageView>(R.id.iv_cancel)?.apply {
                        setOnClickListener {
                            popWindowType.onBtnCancelListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                }
                return view
            }
            is PopWindowType.ContentOneBtnPopWindow -> {
                // Builds the same title and content handling as ContentBtnPopWindow, including the
                // sp16/sp20 title switch, but on a separate layout.
                val view = inflateLayout(R.layout.popwindow_content_one_btn_layout)
                view?.apply {
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        this.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (if (TextUtils.isEmpty(popWindowType.content)) this.context?.resources?.getDimension(
                                R.dimen.sp16
                            ) else this.context?.resources?.getDimension(R.dimen.sp20)) ?: 20f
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
                        setOnClickListener {
                            popWindowType.onBtnConfirmListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                }
                return view
            }
            is PopWindowType.ContentOneBtnNewPopWindow -> {
                val view = inflateLayout(R.layout.popwindow_content_one_btn_new_layout)
                view?.apply {
                    // As in ContentBtnIconPopWindow, the title fills tv_content and is hidden when
                    // empty, while the content becomes the button label.
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        visibility =
                            if (TextUtils.isEmpty(popWindowType.title)) View.GONE else View.VISIBLE
                        text = popWindowType.title
                    }
                    findViewById<TextView>(R.id.btn)?.apply {
                        text = popWindowType.content
                        setOnClickListener {
                            popWindowType.onBtnConfirmListener?.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    // bindListener receives the content view last, so it can restyle the title
                    // text set above.
                    findViewById<TextView>(R.id.tv_content)?.let { popWindowType.bindListener?.invoke(it) }
                }
                return view
            }
            is PopWindowType.ContentOnlyOneBtnPopWindow -> {
                val view =
                    inflateLayout(R.layout.popwindow_only_content_btn_layout)
                view?.apply {
                    // Content is set with no emptiness check, so this line stays visible even for
                    // an empty string.
                    findViewById<TextView>(R.id.tv_content)?.apply {
                        text = popWindowType.content
                    }
                    findViewById<TextView>(R.id.tv_sure)?.apply {
                        text = popWindowType.confirmText
                        setOnClickListener {
                            // onBtnConfirm is called directly, so this type always provides a
                            // confirm action.
                            popWindowType.onBtnConfirm.invoke(this@ValvoDexNewUIPopWindow)
                        }
                    }
                    findViewById<TextView>(R.id.tv_content)?.let { popWindowType.bind?.invoke(it) }
                }
                return view
            }
            else -> {}
        }
        // Reached only through the else branch, since every matched branch returns its own view.
        return null
    }
    /**
     * attachToRoot is false so addInnerContent can adjust gravity and add the view itself.
     * Attaching here as well would add the view to the container twice.
     */
    private fun inflateLayout(resource: Int): View =
        LayoutInflater.from(context).inflate(resource, centerPopupContainer, false)
}
