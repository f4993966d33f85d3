/*
 * Loads a translation conversation record page by page from an AI service and renders it as one
 * styled text block for display. refreshRecord fetches page 1 and replaces the posted text, while
 * loadMoreRecord fetches the page after pageIndex and appends to the current text. Both run under
 * one mutex, so page counting and text merging happen one call at a time. conversationId is read
 * on every request, so changing it between calls changes which conversation later pages come from.
 * Each record becomes an optional icon and label header, then question and answer lines separated
 * by spacer lines whose heights come from resource dimensions.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.LineHeightSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.BsAiServices
import com.valvodex.model.control.ai.AiTranslationRecordDetailData
import com.valvodex.model.control.ai.AiTranslationRecordDetailPage
import com.ralbenia.intelligent.R
import kotlin.coroutines.resume
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class AiTranslationRecordDetailViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    /**
     * Last page successfully loaded. It changes only on success, so a failed load-more asks for
     * the same page again next time.
     */
    private var pageIndex = 0
    var conversationId: String? = null
        private set
    private val aiServices by lazy { createAiServices() }
    private val context by lazy { getAppContext() }

    val recordLiveData = MutableLiveData<SpannableStringBuilder>(SpannableStringBuilder())
    /**
     * Serializes refresh and load-more so two calls cannot read the same pageIndex or interleave
     * their text updates.
     */
    private val loadMutex = Mutex()

    companion object {
        private fun createAiServices(): BsAiServices {
            return ARouter.getInstance().navigation(BsAiServices::class.java)
        }

        private fun getAppContext(): Context? {
            return BaseApplication.getAppContext()
        }
    }

    fun updateConversationId(conversationId: String?) {
        this.conversationId = conversationId
    }

    suspend fun refreshRecord(): Result<AiTranslationRecordDetailPage> =
        loadMutex.withLock {
            // pageIndex resets to 1 only after the first page arrives, so a failed refresh keeps
            // the previous paging position.
            fetchRecordPage(1).onSuccess {
                pageIndex = 1
                val ssb = buildRecordText(it.content)
                recordLiveData.postValue(ssb)
            }
        }

    suspend fun loadMoreRecord(): Result<AiTranslationRecordDetailPage> =
        loadMutex.withLock {
            fetchRecordPage(pageIndex + 1).onSuccess {
                pageIndex++
                val ssb = buildRecordText(it.content)
                // The builder currently held by the LiveData is appended to and then posted again.
                // An empty builder is used only when no value is set.
                val originalValue = recordLiveData.value ?: SpannableStringBuilder()
                originalValue.append(ssb)
                recordLiveData.postValue(originalValue)
            }
        }

    /**
     * Runs the callback-based request as a suspending call. After 30000 ms, withTimeout throws a
     * TimeoutCancellationException instead of returning a Result.
     */
    private suspend fun fetchRecordPage(page: Int) = withTimeout(30000) {
        suspendCancellableCoroutine<Result<AiTranslationRecordDetailPage>> { cont ->
            aiServices.pageRecordDetail(conversationId, page)
                .subscribe(object : RxSubscriber<AiTranslationRecordDetailPage>() {
                    override fun onSuccess(data: AiTranslationRecordDetailPage) {
                        cont.resume(Result.success(data))
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        // A null error is turned into a plain Exception, so callers always get a
                        // non-null failure.
                        cont.resume(Result.failure(ex ?: Exception()))
                    }
                })
        }
    }

    /**
     * Fallback pixel sizes, used when no application context is available to resolve the dimension
     * resources below.
     */
    private var textSize = 23
    private var labelTextSize = 17
    private var labelLineHeight = 17
    private var iconSize = 27
    private var endLineHeight = 17
    private var lineGap = 17

    init {
        context?.resources?.run {
            this@AiTranslationRecordDetailViewModel.textSize = this.getDimensionPixelSize(R.dimen.sp15)
            this@AiTranslationRecordDetailViewModel.labelTextSize = this.getDimensionPixelSize(R.dimen.sp12)
            this@AiTranslationRecordDetailViewModel.labelLineHeight = this.getDimensionPixelSize(R.dimen.dp10)
            this@AiTranslationRecordDetailViewModel.iconSize = this.getDimensionPixelSize(R.dimen.dp18)
            // Copies labelLineHeight after it is assigned on the line above, so the end spacer
            // matches the label spacer.
            this@AiTranslationRecordDetailViewModel.endLineHeight = labelLineHeight
            this@AiTranslationRecordDetailViewModel.lineGap = this.getDimensionPixelSize(R.dimen.dp6)
        }
    }

    private fun appendIcon(builder: SpannableStringBuilder, resId: Int) {
        // Appends nothing unless a drawable can be resolved. Otherwise it adds a one-character
        // placeholder covered by the image span, followed by a plain space before the label.
        createIconSpan(resId)?.let { imageSpan ->
            val start = builder.length
            builder.append(" ")
            val end = start + 1
            builder.setSpan(createIconSpan(resId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
        }
    }

    private fun appendTitle(builder: SpannableStringBuilder, resId: Int) {
        // The label and its ":\n" share one size span. The extra "\n" after them forms an empty
        // line that CustomLineHeightSpan squeezes to labelLineHeight as a gap below the label.
        val titleStart = builder.length
        builder.append(context?.getString(resId))
        builder.append(":\n")
        builder.setSpan(
            AbsoluteSizeSpan(labelTextSize, false),
            titleStart,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val lineStart = builder.length
        builder.append("\n")
        builder.setSpan(
            CustomLineHeightSpan(labelLineHeight),
            lineStart,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun appendContentLines(builder: SpannableStringBuilder, vararg content: String?) {
        // Entries after the first are placed after a line break plus an empty spacer line of
        // height lineGap. For example, (question, answer) becomes question, a gap line, then
        // answer.
        content.forEachIndexed { index, s ->
            if (index != 0) {
                builder.append("\n")
                val tag = builder.length
                builder.append("\n")
                builder.setSpan(
                    CustomLineHeightSpan(lineGap),
                    tag,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(s)
        }
        // Every block ends with a line break and a spacer of endLineHeight, whether it holds one
        // entry or many.
        builder.append("\n")
        val tag = builder.length
        builder.append("\n")
        builder.setSpan(
            CustomLineHeightSpan(endLineHeight),
            tag,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun createIconSpan(resId: Int): ImageSpan? {
        return context?.let { ct ->
            val drawable = ContextCompat.getDrawable(ct, resId)
            drawable?.let {
                // The bounds force every icon into an iconSize by iconSize square, whatever the
                // drawable's own size.
                it.setBounds(0, 0, iconSize, iconSize)
                ImageSpan(it, DynamicDrawableSpan.ALIGN_BOTTOM)
            }
        }
    }

    private fun buildRecordText(list: List<AiTranslationRecordDetailData>?): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        // Null or empty pages yield an empty builder, so load-more then appends nothing.
        if (list.isNullOrEmpty()) {
            return ssb
        }
        list.forEach {
            ssb.append("\n")
            val contentBuilder = SpannableStringBuilder()
            // A missing scene or role becomes 0. That matches no branch, so the record shows only
            // its content lines with no header.
            val scene = it.scene ?: 0
            val role = it.role ?: 0
            when (scene) {
                1 -> when (role) {
                    1 -> {
                        appendIcon(contentBuilder, R.mipmap.ic_ai_phone)
                        appendTitle(contentBuilder, R.string.str_ai_phone)
                    }
                    2 -> {
                        appendIcon(contentBuilder, R.mipmap.ic_ai_ear)
                        appendTitle(contentBuilder, R.string.str_ai_ear)
                    }
                }
                2 -> when (role) {
                    1 -> {
                        appendIcon(contentBuilder, R.mipmap.icon_left_ear)
                        appendTitle(contentBuilder, R.string.str_ai_left_ear)
                    }
                    2 -> {
                        appendIcon(contentBuilder, R.mipmap.icon_right_ear)
                        appendTitle(contentBuilder, R.string.str_ai_right_ear)
                    }
                }
                // Scene 3 gets a text label but no icon. Any role other than 1 or 2, in any scene,
                // gets no header.
                3 -> when (role) {
                    1 -> {
                        appendTitle(contentBuilder, R.string.str_listen)
                    }
                    2 -> {
                        appendTitle(contentBuilder, R.string.str_speak)
                    }
                }
            }
            appendContentLines(contentBuilder, it.question, it.answer)
            ssb.append(contentBuilder)
        }
        return ssb
    }

    // Scales the font metrics so that the line takes exactly the given height.
    private class CustomLineHeightSpan(val lineHeight: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            // The lineHeight parameter shadows the field, so this.lineHeight is the span's target
            // height.
            val originHeight = fm.descent - fm.ascent
            // Skips rescaling when the metrics have no height, which also avoids dividing by zero.
            if (originHeight <= 0) return
            // Example: ascent -22 and descent 6 give a height of 28. A target of 14 gives a ratio
            // of 0.5, so descent becomes 3 and ascent becomes 3 - 14 = -11.
            val ratio = this.lineHeight * 1.0f / originHeight
            fm.descent = Math.round(fm.descent * ratio)
            fm.ascent = fm.descent - this.lineHeight
        }
    }
}
