/*
 * Builds styled text for TextViews by attaching Android spans to plain strings. buildMultiLineSpan
 * stacks four strings on separate lines and styles the one picked by index as larger, bold and in
 * a highlight color. getSpannableString colors the last occurrence of a substring through a
 * ClickableSpan. highlightTargets gives the whole text a base color, then recolors and bolds the
 * first occurrence of up to two substrings. Each method starts from a new SpannableString or
 * builder, so calls share no state.
 */
package com.base.module_common.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.base.valvodex.utils.ContextUtil
import com.base.module_common.R
import com.base.module_common.util.span.CustomTypefaceSpan

object SpannableStringUtils {
    //构建多行
    fun buildMultiLineSpan(
        content1: String,
        content2: String,
        content3: String,
        content4: String,
        defaultColor: Int,
        selectColor: Int,
        selectIndex: Int
    ): SpannableStringBuilder {
        // The builder is filled only by the append chain at the end, so an exception thrown while
        // reading dimensions or setting spans returns it empty rather than partly built.
        val result = SpannableStringBuilder()
        try {
            // Both sizes are read as pixels and passed to AbsoluteSizeSpan with dip = false, so no
            // second density scaling happens; dp17 goes to the selected line and dp15 to the rest.
            val size_m = ContextUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.dp15)
            val size_l = ContextUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.dp17)
            //1
            val spanStr1 = SpannableString(content1)
            // selectIndex is 1-based and matches content1 to content4. A value outside 1 to 4,
            // such as 0, leaves every line in defaultColor, regular weight and the smaller size.
            // Example: selectIndex = 3 gives only the third line selectColor, bold and dp17.
            val deffaultColorSpan1 = ForegroundColorSpan((if (selectIndex == 1) selectColor else defaultColor))
            spanStr1.setSpan(
                deffaultColorSpan1,
                0,
                content1.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The bold or default face is passed to CustomTypefaceSpan, and all three spans on a
            // line cover the same 0 to length range.
            spanStr1.setSpan(
                CustomTypefaceSpan(if (selectIndex == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT),
                0,
                content1.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr1.setSpan(
                AbsoluteSizeSpan((if (selectIndex == 1) size_l else size_m), false),
                0,
                content1.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //2
            val spanStr2 = SpannableString(content2)
            val deffaultColorSpan2 = ForegroundColorSpan((if (selectIndex == 2) selectColor else defaultColor))
            spanStr2.setSpan(
                deffaultColorSpan2,
                0,
                content2.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr2.setSpan(
                CustomTypefaceSpan(if (selectIndex == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT),
                0,
                content2.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr2.setSpan(
                AbsoluteSizeSpan((if (selectIndex == 2) size_l else size_m), false),
                0,
                content2.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //3
            val spanStr3 = SpannableString(content3)
            val deffaultColorSpan3 = ForegroundColorSpan((if (selectIndex == 3) selectColor else defaultColor))
            spanStr3.setSpan(
                deffaultColorSpan3,
                0,
                content3.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr3.setSpan(
                CustomTypefaceSpan(if (selectIndex == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT),
                0,
                content3.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr3.setSpan(
                AbsoluteSizeSpan((if (selectIndex == 3) size_l else size_m), false),
                0,
                content3.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //4
            val spanStr4 = SpannableString(content4)
            val deffaultColorSpan4 = ForegroundColorSpan((if (selectIndex == 4) selectColor else defaultColor))
            spanStr4.setSpan(
                deffaultColorSpan4,
                0,
                content4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr4.setSpan(
                CustomTypefaceSpan(if (selectIndex == 4) Typeface.DEFAULT_BOLD else Typeface.DEFAULT),
                0,
                content4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr4.setSpan(
                AbsoluteSizeSpan((if (selectIndex == 4) size_l else size_m), false),
                0,
                content4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Spans cover only each content string, so the newline separators carry no color, face
            // or size span, and an empty content still leaves an empty line between separators.
            result.append(spanStr1).append("\n").append(spanStr2).append("\n").append(spanStr3).append("\n")
                .append(spanStr4)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    //高亮最后一个指定字符串
    fun getSpannableString(contentStr: String, targetStr: String, targetColor: Int): SpannableString {
        val spannableString = SpannableString(contentStr)

        // An empty targetStr passes this check, and lastIndexOf then returns contentStr.length, so
        // the span is zero-width at the end and colors nothing.
        if (contentStr.contains(targetStr)) {
            // 获取目标字符串最后出现的位置
            val startIndex = contentStr.lastIndexOf(targetStr)
            // Example: content "abcab" with target "ab" gives lastIndexOf 3 and end 5, so only the
            // second "ab" is colored.
            val endIndex = startIndex + targetStr.length

            // 确保索引在合理范围内
            if (startIndex >= 0 && endIndex <= spannableString.length) {
                // 应用设置文本颜色的ClickableSpan
                spannableString.setSpan(object : ClickableSpan() {
                    // The color comes from updateDrawState and the click does nothing; a click
                    // reaches this method only when the TextView has a link movement method set.
                    override fun onClick(widget: View) {
                        // 点击事件处理，如果只是改变颜色，可以不处理点击事件
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // super first sets the paint to the link color with underline, so the two
                        // assignments below must follow it to override both.
                        super.updateDrawState(ds)
                        ds.color = targetColor  // 设置文本颜色
                        ds.isUnderlineText = false  // 不显示下划线
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return spannableString
    }

    fun highlightTargets(
        content: String?,
        target1: String?,
        target2: String?,
        defColor: Int,
        targetColor: Int
    ): SpannableString {
        // A null content becomes an empty string with no spans, so callers always get a non-null
        // result.
        val spannableString = SpannableString(content ?: "")

        if (content != null) {
            // Base color for the whole text. The target spans set below lie over it on their
            // sub-ranges.
            spannableString.setSpan(
                ForegroundColorSpan(defColor),
                0, content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // This instance is used only for target1. Spannable keeps one range per span object,
            // so setting it a second time would move it rather than add a second colored range.
            val targetColorSpan = ForegroundColorSpan(targetColor)

            target1?.let {
                // Only the first occurrence is styled. Example: content "a-b-a" with target1 "a"
                // gives start 0 and end 1, and the later "a" keeps defColor. A missing target
                // gives -1 and is skipped; an empty target gives a zero-width span at 0.
                val start1 = content.indexOf(it)
                val end1 = start1 + it.length
                if (start1 >= 0 && end1 <= content.length) {
                    spannableString.setSpan(
                        targetColorSpan,
                        start1, end1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Let's add a style to make 'target1' bold
                    val boldSpan = CustomTypefaceSpan(Typeface.DEFAULT_BOLD)
                    spannableString.setSpan(
                        boldSpan,
                        start1, end1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            target2?.let {
                val start2 = content.indexOf(it)
                val end2 = start2 + it.length
                if (start2 >= 0 && end2 <= content.length) {
                    // This is a new span object rather than targetColorSpan, so target1 keeps its
                    // color when both targets are found, even if their ranges overlap.
                    spannableString.setSpan(
                        ForegroundColorSpan(targetColor),
                        start2, end2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Let's add a style to make 'target2' bold
                    val boldSpan = CustomTypefaceSpan(Typeface.DEFAULT_BOLD)
                    spannableString.setSpan(
                        boldSpan,
                        start2, end2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return spannableString
    }
}
