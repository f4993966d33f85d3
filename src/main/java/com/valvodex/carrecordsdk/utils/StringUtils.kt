/*
 * Turns a plain string into TextView text in which the last occurrence of up to two marker
 * substrings becomes a recoloured, tappable span. It also parses integers with a -1 fallback.
 * setClickableSpans builds one SpannableString and adds a colour span and a ClickableSpan for each
 * marker. It then installs that text on the view with LinkMovementMethod, which the spans need in
 * order to receive taps. The second marker is looked at only after the first has been found.
 */
package com.valvodex.carrecordsdk.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView

class StringUtils {
    companion object {
        /**
         * Does nothing when view is null, when s or sign1 is empty, or when s lacks sign1, and the
         * view keeps its old text. Example: s = "Read A and A" with sign1 = "A" marks only the
         * final "A", so st1 = 11 and ed1 = 12.
         */
        fun setClickableSpans(
            view: TextView?,
            s: String,
            sign1: String,
            listener1: View.OnClickListener?,
            sign2: String,
            listener2: View.OnClickListener?,
            normalColor: Int,
            specialColor: Int
        ) {
            view ?: return
            // Listeners are held by the spans, so they stay alive as long as the text does and
            // tapping a span always reaches its listener.
            val clickListener1 = listener1
            val clickListener2 = listener2
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(sign1) && s.contains(sign1)) {
                val ss = SpannableString(s)
                // lastIndexOf picks the final occurrence, so earlier repeats of the marker stay
                // plain, and the end index is exclusive.
                val st1 = s.lastIndexOf(sign1)
                val ed1 = st1 + sign1.length
                Log.e("car_record_log", "LLK ss = ${ss.length} st1 = $st1 ed1 = $ed1")
                if (st1 >= 0 && ed1 <= ss.length) {
                    ss.setSpan(
                        ForegroundColorSpan(normalColor),
                        st1,
                        ed1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    ss.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                clickListener1?.onClick(widget)
                            }

                            // Runs each time the span is drawn and replaces the link colour and
                            // underline that the base ClickableSpan applies.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = specialColor // 设置内容文本颜色
                                ds.isUnderlineText = false // 设置内容文本是否有下划线
                            }
                        },
                        st1,
                        ed1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                //可点击部分
                if (!TextUtils.isEmpty(sign2)) {
                    // sign2 is searched for on its own, so its span may overlap the first one. If
                    // sign2 is absent, st2 is -1 and the guard skips it.
                    val st2 = s.lastIndexOf(sign2)
                    val ed2 = st2 + sign2.length
                    Log.e("car_record_log", "LLK ss = ${ss.length} st2 = $st2 ed2 = $ed2")
                    if (st2 >= 0 && ed2 <= ss.length) {
                        ss.setSpan(
                            ForegroundColorSpan(normalColor),
                            st2,
                            ed2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        ss.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    clickListener2?.onClick(widget)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = specialColor // 设置内容文本颜色
                                    ds.isUnderlineText = false // 设置内容文本是否有下划线
                                }
                            },
                            st2,
                            ed2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                }

                view.text = ss
                // The movement method routes touches to the ClickableSpans. A transparent
                // highlight keeps a pressed span from being tinted, with Color.TRANSPARENT used
                // when SdkContextUtil gives no context.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.highlightColor = SdkContextUtil.getContext()?.getColor(android.R.color.transparent) ?: Color.TRANSPARENT
            }
        }

        /**
         * Returns -1 for empty, non-numeric or out-of-range input such as "2147483648", so a
         * literal "-1" cannot be told apart from a failure.
         */
        fun parseIntOrDefault(value: String): Int {
            if (TextUtils.isEmpty(value)) return -1
            try {
                return value.toInt()
            } catch (e: Exception) {
                return -1
            }
        }
    }
}
