/*
 * Shows a consent row made of an optional checkbox and a sentence built from a format string plus
 * two or three link texts, with each link text made clickable. The constructor reads styled
 * attributes that replace the default strings, colors and checkbox visibility, and then builds the
 * sentence inside runOnMainThread. Clicking a link text opens a web page through an ARouter route
 * and then reports a TargetItem to the listener. Clicking the other spanned text toggles the
 * checkbox and reports OTHER_PART instead. Callers read the consent state through isChecked, and
 * can supply the third-party URL at any time before that link is clicked.
 */
package com.valvodex.my.view.weight

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.utils.runOnMainThread
import com.base.module_common.util.H5LinkUtil
import com.valvodex.my.R
import com.orhanobut.logger.Logger

class CommonPrivacyLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are the values passed to the click listener. OTHER_PART marks a click on the plain
     * text between the link texts.
     */
    enum class TargetItem {
        AGREEMENT,
        PRIVACY,
        TRIPARTITE_POLICY,
        OTHER_PART,
    }

    /**
     * A value of 0 means no format was given, and initTips then picks a default format that
     * matches the number of targets.
     */
    private var contentResId = 0
    private var target1ResId = R.string.str_user_agreement
    private var target2ResId = R.string.str_privacy_policy
    /**
     * A value of 0 selects two-target mode. Any other value switches initTips to a three-argument
     * format and remaps which TargetItem each link text reports.
     */
    private var target3ResId = 0

    /**
     * Both colors get resource defaults in initView, and styled attributes then override them.
     */
    private var contentColor = 0
    private var targetColor = 0
    private var isShowCheckbox = true
    private var checkImageResId = R.mipmap.ic_unchecked_shorcuts_new
    private var unCheckImageResId = R.mipmap.ic_checked_shorcuts_new

    /**
     * This is read only when a TRIPARTITE_POLICY span is clicked. While it is null that click
     * opens nothing, but the listener is still invoked.
     */
    private var tripartitePolicyUrl:String?=null

    private var checkBox: CheckBox? = null
    private var protocolTextView: TextView? = null
    /**
     * Target clicks call this after their own navigation. Other-part clicks call it after toggling
     * the checkbox.
     */
    private var onClickListener: ((TargetItem) -> Unit)? = null

    private val tag = "CommonPrivacyLayout"

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflating with this as the root attaches the layout, so the returned view is this layout
        // and the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_privacy_content, this)
        checkBox = view.findViewById(R.id.cb)
        protocolTextView = view.findViewById(R.id.tv_protocol_privacy)

        // The constructor accepts a nullable context, but the !! here requires a non-null one.
        contentColor = context!!.getColor(R.color.c_999999)
        targetColor = context.getColor(R.color.c_000000)

        // Every attribute is read with a default of 0, and 0 keeps the field's default. A color
        // attribute of exactly 0 (fully transparent) is therefore ignored.
        context.obtainStyledAttributes(attrs, R.styleable.CommonPrivacyLayout)?.apply {
            //设置布局效果
            getResourceId(R.styleable.CommonPrivacyLayout_pl_content, 0)
                .takeIf { it != 0 }
                ?.let {
                    contentResId = it
                }

            getResourceId(R.styleable.CommonPrivacyLayout_pl_target1, 0)
                .takeIf { it != 0 }
                ?.let {
                    target1ResId = it
                }
            getResourceId(R.styleable.CommonPrivacyLayout_pl_target2, 0)
                .takeIf { it != 0 }
                ?.let {
                    target2ResId = it
                }
            getResourceId(R.styleable.CommonPrivacyLayout_pl_target3, 0)
                .takeIf { it != 0 }
                ?.let {
                    target3ResId = it
                }
            isShowCheckbox = getBoolean(R.styleable.CommonPrivacyLayout_pl_isShowCheckbox, true)

            //设置checkbox
            getResourceId(
                R.styleable.CommonPrivacyLayout_pl_checkImageDrawable,
                0
            ).takeIf { it != 0 }
                ?.let {
                    checkImageResId = it
                }
            getResourceId(
                R.styleable.CommonPrivacyLayout_pl_unCheckImageDrawable,
                0
            ).takeIf { it != 0 }
                ?.let {
                    unCheckImageResId = it
                }

            getColor(
                R.styleable.CommonPrivacyLayout_pl_contentColor, 0
            ).takeIf { it != 0 }?.let {
                contentColor = it
            }

            getColor(
                R.styleable.CommonPrivacyLayout_pl_targetColor, 0
            ).takeIf { it != 0 }?.let {
                targetColor = it
            }
        }?.recycle()
        // This must run after the attributes are read, because it formats the text from the
        // resource ids set above.
        initTips()
    }

    /**
     * All three links use the same WebViewActivity route with a title, a URL and a fixed-title
     * flag. OTHER_PART navigates nowhere.
     */
    private fun openTargetPage(item: TargetItem) {
        when (item) {
            TargetItem.AGREEMENT -> {
                Logger.d("$tag agreement url = ${H5LinkUtil.userAgreementUrlFor(context)}")
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", context.getString(R.string.str_user_agreement))
                    .withString("p_webview_url", H5LinkUtil.userAgreementUrlFor(context))
                    .withBoolean("p_h5_fixed_tit", true)
                    .navigation()
            }

            TargetItem.PRIVACY -> {
                Logger.d("$tag privacy url = ${H5LinkUtil.privacyPolicyUrlFor(context)}")
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", context.getString(R.string.str_privacy_policy))
                    .withString("p_webview_url", H5LinkUtil.privacyPolicyUrlFor(context))
                    .withBoolean("p_h5_fixed_tit", true)
                    .navigation()

            }

            TargetItem.TRIPARTITE_POLICY -> {
                tripartitePolicyUrl?.let {
                    // The title is empty here, unlike the other two branches.
                    ARouter.getInstance().build("/my/activities/WebViewActivity")
                        .withString("p_webview_tit", "")
                        .withString("p_webview_url", it)
                        .withBoolean("p_h5_fixed_tit", true)
                        .navigation()
                }
            }

            else -> {}
        }
    }

    /**
     * Builds the sentence and splits it into spans that tile it in order: prefix, target1, gap,
     * target2, then either a tail, or a gap, target3 and a tail. For example, with content "Read X
     * and Y", target1 "X" and target2 "Y", the spans are [0,5) other, [5,6) target, [6,11) other,
     * [11,12) target and an empty [12,12) tail.
     */
    private fun initTips() {
        runOnMainThread {
            val target1 = resources.getString(target1ResId)
            val target2 = resources.getString(target2ResId)
            var target3 = ""

            val content: String
            // A default contentResId assigned here is also stored in the field, so a later call
            // would keep that format.
            if (target3ResId == 0) {
                if (contentResId == 0) {
                    contentResId = R.string.protocol_privacy
                }
                content = resources.getString(contentResId, target1, target2)
            } else {
                if (contentResId == 0) {
                    contentResId = R.string.str_protocol_privacy_al
                }
                target3 = resources.getString(target3ResId)
                content = resources.getString(contentResId, target1, target2, target3)
            }

            val tipsWithClick = SpannableString(content)
            // 协议设置
            if (content.contains(target1)) {
                // indexOf finds the first occurrence. If the link text also appears earlier in the
                // sentence, the span lands there instead.
                val index1 = content.indexOf(target1)
                val target1End = index1 + target1.length
                if (index1 >= 0 && target1End <= tipsWithClick.length) {
                    // In three-target mode the first link reports TRIPARTITE_POLICY, the second
                    // AGREEMENT and the third PRIVACY.
                    val item = if (target3ResId == 0) {
                        TargetItem.AGREEMENT
                    } else {
                        TargetItem.TRIPARTITE_POLICY
                    }
                    setTargetSpan(
                        tipsWithClick,
                        index1,
                        target1End,
                        item
                    )
                }
                // A prefix span is added only when target1 does not start the sentence.
                if (index1 > 0) {
                    setOtherPartSpan(
                        tipsWithClick, 0, index1
                    )
                }

                // 隐私政策设置
                if (content.contains(target2)) {
                    // Target2 and target3 are handled only inside the target1 branch. A sentence
                    // without target1 therefore gets no spans and stays plain text.
                    val index2 = content.indexOf(target2)
                    val target2End = index2 + target2.length

                    if (index2 >= 0 && target2End <= tipsWithClick.length) {
                        val item = if (target3ResId == 0) {
                            TargetItem.PRIVACY
                        } else {
                            TargetItem.AGREEMENT
                        }
                        setTargetSpan(
                            tipsWithClick,
                            index2,
                            target2End,
                            item
                        )
                    }
                    // This gap is spanned only when target2 comes after target1. If target2 comes
                    // first, no gap span is set.
                    if (index2 > target1End) {
                        setOtherPartSpan(
                            tipsWithClick,
                            target1End,
                            index2
                        )
                    }

                    // In two-target mode the tail after target2 belongs to the plain text. In
                    // three-target mode the tail is spanned after target3 instead.
                    if (target3ResId == 0 && target2End <= tipsWithClick.length) {
                        setOtherPartSpan(
                            tipsWithClick,
                            target2End,
                            tipsWithClick.length
                        )
                    }

                    // 第三项政策设置
                    if (target3ResId != 0) {
                        if (content.contains(target3)) {
                            val index3 = content.indexOf(target3)
                            val target3End = index3 + target3.length
                            if (index3 >= 0 && target3End <= tipsWithClick.length) {
                                setTargetSpan(
                                    tipsWithClick,
                                    index3,
                                    target3End,
                                    TargetItem.PRIVACY
                                )
                            }

                            // This works the same way as the target1-target2 gap: it needs target3
                            // to follow target2.
                            if (index3 > target2End) {
                                setOtherPartSpan(
                                    tipsWithClick,
                                    target2End,
                                    index3
                                )
                            }

                            // Here the tail is skipped when target3 ends the sentence, whereas the
                            // two-target tail above may be empty.
                            if (target3End < tipsWithClick.length) {
                                setOtherPartSpan(
                                    tipsWithClick,
                                    target3End,
                                    tipsWithClick.length
                                )
                            }
                        }

                    }
                }
            }

            // Visibility is applied together with the text, so it also waits for runOnMainThread.
            checkBox?.visibility = if (isShowCheckbox) VISIBLE else GONE
            protocolTextView?.text = tipsWithClick
            // ClickableSpan clicks fire only with LinkMovementMethod. The transparent highlight
            // hides the tap highlight.
            protocolTextView?.movementMethod = LinkMovementMethod.getInstance()
            protocolTextView?.highlightColor =
                ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    /**
     * Styles plain text in contentColor without underline. Clicking it acts like tapping the
     * checkbox and then reports OTHER_PART.
     */
    private fun setOtherPartSpan(
        spannable: SpannableString,
        start: Int,
        end: Int,
    ) {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                checkBox?.let {
                    // This flips the current state. When there is no checkbox, nothing changes,
                    // but the listener is still called.
                    it.isChecked = checkBox?.isChecked != true
                }

                onClickListener?.invoke(TargetItem.OTHER_PART)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = contentColor
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    /**
     * Styles a link text in targetColor without underline. Clicking it opens the page for the
     * given item first and then reports that item.
     */
    private fun setTargetSpan(
        spannable: SpannableString,
        start: Int,
        end: Int,
        Item: TargetItem
    ) {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openTargetPage(Item)
                onClickListener?.invoke(Item)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = targetColor
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    /**
     * Returns whichever of the two setters below was called last.
     */
    fun getOnClickListener() = onClickListener

    /**
     * 判断是否选中
     */
    fun isChecked(): Boolean {
        // Returns false when the checkbox is missing.
        return this.checkBox?.isChecked == true
    }

    /**
     * Setting the state here does not invoke onClickListener, which only span clicks call.
     */
    fun setCheckBoxStatue(checked: Boolean) {
        this.checkBox?.isChecked = checked
    }

    /**
     * This takes a different parameter type than View's setOnClickListener, so it adds an overload
     * and affects only span clicks. Passing null clears the listener.
     */
    fun setOnClickListener(function: ((CommonPrivacyLayout.TargetItem) -> Unit)?) {
        this.onClickListener = function
    }

    /**
     * Writes the same field as setOnClickListener, so the last call wins.
     */
    fun setOnPrivacyClickListener(action: (CommonPrivacyLayout.TargetItem) -> Unit) {
        this.onClickListener = action
    }

    /**
     * The URL is read at click time, so it can be set after the sentence is built.
     */
    fun setTripartitePolicyUrl(url:String?){
        this.tripartitePolicyUrl = url
    }
}
