/*
 * Displays a live transcription as rows of four types. Type 0 is a speech line with speaker, HTML
 * content, optional AI summary and translation; type 1 is a processing placeholder; type 2 is a
 * key point; type 3 is a photo. getDefItemViewType maps any unknown type to 0. When a summary
 * shows the failure text, tapping it builds a JSON retry context from that row and up to 15
 * earlier rows. That context goes to onSummaryRetryListener together with the row's seq. The
 * translation flag set by setIsShowTranslated only takes effect on rows bound after the change.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.widget.dot.text.DotHighlightTextView
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.ws.model.OutMessage
import com.valvodex.model.control.ai.record.AiRecordTranscriptionItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger

class AiRecordRealtimeTranscriptionAdapter(data: MutableList<AiRecordTranscriptionItem> = mutableListOf()) :
    BaseMultiItemQuickAdapter<AiRecordTranscriptionItem, BaseViewHolder>(data) {

    var onPhotoClickListener: ((String) -> Unit)? = null

    var onSummaryRetryListener: ((Int, String) -> Unit)? = null

    /**
     * Speaker colours are picked from this palette by the numeric speaker name; see
     * getSpeakerColor.
     */
    private val colors = listOf(
        R.color.c_fcb51d, R.color.c_2fb740, R.color.c_46b8ee, R.color.c_698ff2,
        R.color.c_fc7dba
    )
    private var isShowTranslated = false

    init {
        addItemType(0, R.layout.item_ai_record_realtime_bilingual)
        addItemType(1, R.layout.item_ai_record_realtime_processing) // 翻译加载项占位
        addItemType(2, R.layout.item_ai_record_realtime_key_point)
        addItemType(3, R.layout.item_ai_record_realtime_photo)
    }

    override fun convert(holder: BaseViewHolder, item: AiRecordTranscriptionItem) {
        // Type 1 has no case here, so placeholder rows show their layout exactly as inflated.
        when (item.itemType) {
            0 -> {
                bindSpeaker(holder, item)
                bindContent(holder, item)
            }

            2 -> {
                holder.setText(R.id.tv_timestamp, item.timestamp)
            }

            3 -> {
                holder.setText(R.id.tv_timestamp, item.timestamp)
                // A blank photoPath skips both the image load and the click listener.
                if (item.photoPath.isNotBlank()) {
                    GlideUtil.loadWithAllDiskCache(context, item.photoPath, holder.getView<ImageView>(R.id.iv_photo))
                    holder.getView<View>(R.id.iv_photo).setOnClickListener {
                        onPhotoClickListener?.invoke(item.photoPath)
                    }
                }
            }
        }
    }

    private fun bindContent(holder: BaseViewHolder, item: AiRecordTranscriptionItem) {
        val tvContent = holder.getView<DotHighlightTextView>(R.id.tv_content)
        tvContent.setHtmlText(item.content)
        
        val llAiSummary = holder.getView<LinearLayout>(R.id.ll_ai_summary)
        // The summary block is hidden when the summary is null or empty.
        llAiSummary.isVisible = !TextUtils.isEmpty(item.summary)
        val tvSummaryContent = holder.getView<TextView>(R.id.tv_summary_content)
        tvSummaryContent.text = item.summary

        // A failed summary is recognised by comparing its text with the localized failure string.
        // That adds a refresh icon and a retry tap. Other rows clear the icon and the listener, so
        // a recycled view does not keep them.
        if (item.summary == tvSummaryContent.context.getString(R.string.str_recording_summary_failed)) {
            tvSummaryContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_summary_refresh, 0)
            tvSummaryContent.setOnClickListener {
                // The position is read when the tap happens, so it matches the row's current index
                // in data.
                val context = buildSummaryContext(holder.bindingAdapterPosition)
                onSummaryRetryListener?.invoke(item.seq, context)
            }
        } else {
            tvSummaryContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvSummaryContent.setOnClickListener(null)
        }
        
        val tvTranslation = holder.getView<TextView>(R.id.tv_translation)
        tvTranslation.text = item.translatedContent

        // The translation shows only when it is non-empty and the show-translated flag is on.
        tvTranslation.isVisible = !TextUtils.isEmpty(item.translatedContent) && isShowTranslated
    }

    private fun bindSpeaker(holder: BaseViewHolder, item: AiRecordTranscriptionItem) {
        holder.setText(R.id.tv_timestamp, item.timestamp)
        val tvSpeaker = holder.getView<TextView>(R.id.tv_speaker)
        // A non-empty speaker name becomes the label through str_recording_speaker and is coloured
        // from the palette. An empty name blanks the label.
        if (!TextUtils.isEmpty(item.speakerName)) {
            Logger.d("${this.getClassSimpleName()} speaker number = ${item.speakerName}")
            tvSpeaker.text = BaseApplication.getAppContext()
                ?.getString(R.string.str_recording_speaker, item.speakerName).toString()
            tvSpeaker.setTextColor(ContextCompatUtils.getColor(getSpeakerColor(item.speakerName)))
        } else {
            tvSpeaker.text = ""
        }
    }

    /**
     * Example: speaker "2" with content "hi" gives "2:hi". A null or empty speaker gives just the
     * content, or "" when the content is null.
     */
    private fun buildSpeakerContext(speakerName: String?, content: String?): String {
        return when {
            speakerName.isNullOrEmpty() -> content.orEmpty()
            else -> "$speakerName:$content"
        }
    }

    /**
     * Example: at position 20, start is 5, and subList(5, 20) covers indices 5 to 19, which is 15
     * rows minus any type-1 placeholders. At position 3, start is 0, so rows 0 to 2 are used. A
     * position outside data, such as NO_POSITION (-1), returns "{}" without building a request.
     */
    private fun buildSummaryContext(currentPosition: Int): String {
        val insightTriggerContent = OutMessage.InsightTriggerContent()
        val historyContext = mutableListOf<String>()
        if (currentPosition in data.indices) {
            data[currentPosition].let { item ->
                insightTriggerContent.triggerContext = buildSpeakerContext(item.speakerName, item.content)
            }
            val start = (currentPosition - 15).coerceAtLeast(0)
            data.subList(start, currentPosition).forEach {
                if (it.itemType != 1) {
                    historyContext.add(buildSpeakerContext(it.speakerName, it.content))
                }
            }
        } else {
            return "{}"
        }
        insightTriggerContent.historyContext = historyContext
        insightTriggerContent.retry = true
        return GsonUtils.toJson(insightTriggerContent)
    }

    /**
     * Speaker "1" maps to index 0; "7" gives (6 % 5) = 1. "0" gives index -1, whose
     * IndexOutOfBoundsException is caught, and a non-numeric name throws NumberFormatException;
     * both fall back to the first colour.
     */
    private fun getSpeakerColor(speakerContent: String): Int {
        return try {
            val speakerIndex = speakerContent.toInt()
            colors[(speakerIndex - 1) % colors.size]
        } catch (_: Exception) {
            colors[0]
        }
    }

    /**
     * Only the types 0 to 3 registered in init pass through; any other value is drawn as a type-0
     * speech row.
     */
    override fun getDefItemViewType(position: Int): Int {
        return when (val type = data[position].type) {
            0, 1, 2, 3 -> type
            else -> 0
        }
    }

    /**
     * This does not notify the adapter, so rows already on screen change only when they are
     * rebound.
     */
    fun setIsShowTranslated(isShowTranslated: Boolean) {
        this.isShowTranslated = isShowTranslated
    }
}
