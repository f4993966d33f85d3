/*
 * Renders a chat-style RecyclerView of AI tuning records and picks one of five view types for each
 * item from its role and its answer string. getDefItemViewType parses the answer as JSON
 * AnswerContent. convert then binds a question, a markdown text answer, an error text, or a chart
 * card with keyword tags, highlighted descriptions, a radar chart and apply and refresh buttons. A
 * main-thread Handler arms a 20-second timeout whenever the last item is still waiting, and on
 * expiry replaces that item with an error answer. Keyword suggestions and the refresh button
 * appear only on the last item, and their clicks go to AiTuningViewModel or the hosting
 * AiTuningActivity.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.SpannableStringUtils
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.widget.chart.RadarChartView
import com.valvodex.model.control.ai.tuning.response.AnswerContent
import com.valvodex.model.control.ai.tuning.response.RadarData
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningActivity
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningRecordContentData
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm.AiTuningViewModel
import com.ralbenia.intelligent.widget.FlowLayoutForceBreak
import com.flyco.roundview.RoundTextView
import com.nex3z.flowlayout.FlowLayout
import com.orhanobut.logger.Logger
import io.noties.markwon.Markwon
import unnamed.extractTags

class AiTuningMultiAdapter(data: ArrayList<AiTuningRecordContentData>, private val aiTuningViewModel: AiTuningViewModel) :
    BaseMultiItemQuickAdapter<AiTuningRecordContentData, BaseViewHolder>(data) {
    /**
     * Markdown renderer supplied through setMarkwon; while it is null, text and error rows are
     * bound with empty text.
     */
    private var markwon: Markwon? = null

    // On timeout, a still-loading last item is turned into an error answer
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) {
            val list = data
            // The type is checked again when the message fires, so if an answer arrived during the
            // 20 s wait nothing is replaced.
            if (list.isNotEmpty() && getItemViewType(list.size - 1) == TYPE_WAITING) {
                val lastIndex = list.size - 1
                // The replacement answer is JSON with a non-empty "error" field, so
                // getDefItemViewType now yields TYPE_ERROR and convert shows the localized failure
                // text in place of the spinner.
                val newData = list[lastIndex].copy(answer = """{"error":"${context.getString(R.string.str_audio_tuning_loading_failed_retry)}"}""")
                list[lastIndex] = newData
                // The view model's current content is cleared and state 2 is posted before the row
                // is redrawn.
                aiTuningViewModel.clearCurrentContent()
                aiTuningViewModel.questionStateLiveData.postValue(2)
                notifyItemChanged(lastIndex)
            }
            true
        } else {
            false
        }
    }

    /**
     * View-type ids returned by getDefItemViewType; each is mapped to a layout in init.
     */
    companion object {
        const val TYPE_QUESTION = 0
        const val TYPE_WAITING = 1
        const val TYPE_TEXT = 2
        const val TYPE_CHART = 3
        const val TYPE_ERROR = 4
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        Logger.d("${getClassSimpleName()} onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
        // Re-arms the timeout on attach, so a list that already ends in a waiting item still times
        // out even if that row is never rebound.
        checkLoadingTimeout()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels the pending timeout so it cannot edit data after detach; reattaching arms it
        // again.
        handler.removeMessages(1)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    init {
        addItemType(TYPE_QUESTION, R.layout.item_ai_tuning_question)
        addItemType(TYPE_WAITING, R.layout.item_ai_tuning_loading)
        addItemType(TYPE_TEXT, R.layout.item_ai_tuning_answer_text)
        addItemType(TYPE_CHART, R.layout.item_ai_tuning_chart)
        // The error type reuses the text-answer layout, which is why the TYPE_ERROR branch hides
        // the keyword prompt and chips itself.
        addItemType(TYPE_ERROR, R.layout.item_ai_tuning_answer_text)

    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position.toLong()
    }

    /**
     * Classification order matters: role 1 is always a question; an empty or null answer means
     * still waiting; an answer that cannot be parsed into AnswerContent is plain text; parsed JSON
     * with a non-empty error is an error; anything else is a chart. For example, {"error":"x"}
     * gives TYPE_ERROR.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = data[position]
        return when {
            item.role == 1 -> TYPE_QUESTION
            TextUtils.isEmpty(item.answer) -> TYPE_WAITING
            else ->{
                val content = parseAnswer(item.answer) ?: return TYPE_TEXT
                if (!TextUtils.isEmpty(content.error)) TYPE_ERROR else TYPE_CHART
            }
        }
    }

    // Restarts the 20 s timeout while the last item is still loading
    private fun checkLoadingTimeout() {
        // Removing first keeps repeated calls from stacking messages, so each call starts a fresh
        // 20000 ms window.
        handler.removeMessages(1)
        val list = data
        if (list.isNotEmpty() && getItemViewType(list.size - 1) == TYPE_WAITING) {
            handler.sendEmptyMessageDelayed(1, 20000)
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: AiTuningRecordContentData
    ) {
        Logger.d("xsc_convert_1: ${GsonUtils.toJsonString(data)}")
        Logger.d("xsc_convert_2: ${GsonUtils.toJsonString(item)}")
        Logger.d("xsc_convert_3: ${holder.itemViewType}")
        when (holder.itemViewType) {
            TYPE_QUESTION -> {
                Logger.d("ai_tuning_part TYPE_QUESTION question = ${item.question}")
                holder.setText(R.id.tv_ask_right, item.question)
            }

            TYPE_WAITING -> {
                Logger.d("ai_tuning_part TYPE_LOADING")
                // Every rebind of the waiting row restarts the timer, so the 20 s count runs from
                // the latest bind.
                checkLoadingTimeout()
            }

            TYPE_TEXT -> {
                Logger.d("ai_tuning_part TYPE_TEXT")
                val tvLeft = holder.getView<TextView>(R.id.tv_answer_left)
                // Cleared first so a recycled view shows nothing stale when markwon is null.
                tvLeft.text = ""
                markwon?.setMarkdown(tvLeft, item.answer.orEmpty())
                // Only the last item shows the "try say" prompt and keyword chips; older rows hide
                // them explicitly because recycled views keep earlier visibility.
                if (holder.bindingAdapterPosition == data.size - 1) {
                    val hasCmd = !item.result_list.isNullOrEmpty()
                    holder.getView<View>(R.id.tv_try_say).visibility = if (hasCmd) View.VISIBLE else View.GONE
                    holder.getView<View>(R.id.fl_ai_tuning_text_answer_key_words).visibility = if (hasCmd) View.VISIBLE else View.GONE
                    if (hasCmd) fillKeywordFlow(
                        item.result_list,
                        holder.getView(R.id.fl_ai_tuning_text_answer_key_words),
                        holder.bindingAdapterPosition
                    )
                } else {
                    holder.getView<View>(R.id.tv_try_say).visibility = View.GONE
                    holder.getView<View>(R.id.fl_ai_tuning_text_answer_key_words).visibility = View.GONE
                }
            }

            TYPE_CHART -> {
                Logger.d("ai_tuning_part TYPE_CHART")
                // Details and the refresh button are bound only if the answer parses; otherwise
                // the method returns and keyword visibility is left as it was.
                parseAnswer(item.answer)?.let { ans -> bindAnswerDetails(holder, ans, item); bindRefreshButton(holder, item) } ?: return
                if (holder.bindingAdapterPosition == data.size - 1) {
                    val hasCmd = !item.result_list.isNullOrEmpty()
                    holder.getView<View>(R.id.fl_ai_tuning_reco_answer_key_words).visibility = if (hasCmd) View.VISIBLE else View.GONE
                    if (hasCmd) {
                        fillKeywordFlow(
                            item.result_list,
                            holder.getView(R.id.fl_ai_tuning_reco_answer_key_words),
                            holder.bindingAdapterPosition
                        )
                    } else holder.getView<View>(R.id.fl_ai_tuning_reco_answer_key_words).visibility = View.GONE
                } else {
                    holder.getView<View>(R.id.fl_ai_tuning_reco_answer_key_words).visibility = View.GONE
                }
            }

            TYPE_ERROR -> {
                Logger.d("ai_tuning_part TYPE_ERROR")

                holder.getView<View>(R.id.tv_try_say).visibility = View.GONE
                holder.getView<View>(R.id.fl_ai_tuning_text_answer_key_words).visibility = View.GONE

                val tvLeft = holder.getView<TextView>(R.id.tv_answer_left)
                tvLeft.text = ""
                // The error text is rendered only when it is non-empty; otherwise the view stays
                // blank.
                parseAnswer(item.answer)?.error?.let {
                    if (it.isNotEmpty()) markwon?.setMarkdown(tvLeft, it)
                }
            }
        }
    }

    /**
     * Drops every '<' and '>' but keeps the text between them, e.g. "<bass> up" becomes "bass up";
     * null becomes "".
     */
    fun stripAngleBrackets(content: String?): String {
        return content?.filter { it != '<' && it != '>' } ?: ""
    }

    private fun bindAnswerDetails(
        holder: BaseViewHolder,
        content: AnswerContent,
        item: AiTuningRecordContentData
    ) {
        holder.setText(R.id.tv_tuning_keywords_title, content.keywords_name)
        holder.setText(R.id.tv_tuning_suggest_method, content.recommendation_name)
        holder.setText(R.id.tv_tuning_auditory_change, content.listening_change_name)
        val flowLayout = holder.getView<FlowLayout>(R.id.fl_ai_tuning_key_words_item)
        // Cleared before adding, since a recycled holder still has the previous item's tags.
        flowLayout.removeAllViews()
        content.keywords?.forEach { word ->
            flowLayout.addView(createKeywordView(word))
        }
        val tvChange = holder.getView<TextView>(R.id.tv_auditory_change_content)

        tvChange.text = ""

        // The highlight map comes from the raw text with its tags, while the stripped text is
        // displayed. If tag extraction throws, the view stays empty.
        parseSpanStyles(content.listening_change)?.let {
            SpannableStringUtils.highlightColors(
                tvChange,
                stripAngleBrackets(content.listening_change),
                it
            )
        }
        val tvSuggest = holder.getView<TextView>(R.id.tv_suggest_method_content)
        tvSuggest.text = ""
        parseSpanStyles(content.recommendation_desc)?.let {
            SpannableStringUtils.highlightColors(
                tvSuggest,
                stripAngleBrackets(content.recommendation_desc) + if (item.isSameTuning) content.remind_desc else "",
                it
            )
        }

        val radar = holder.getView<RadarChartView>(R.id.radar_char_view)
        updateRadarChart(radar, content.radar_items, item.originTuningData,item.isSameTuning)
        bindApplyButton(holder, item, content)

    }

    private fun bindApplyButton(
        holder: BaseViewHolder,
        item: AiTuningRecordContentData,
        content: AnswerContent
    ) {


        val apply = holder.getView<TextView>(R.id.tv_apply_right_now)
        // applyState 1 shows the apply label and background; any other value shows the cancel
        // label. A click requests the opposite state: 1 becomes 0, and anything else becomes 1.
        apply.text = if (item.applyState == 1) {
            apply.context.getString(R.string.str_ai_audio_tuning_apply)
        } else {
            apply.context.getString(R.string.str_ai_audio_tuning_cancel_apply)
        }

        apply.setBackgroundResource(
            if (item.applyState == 1) R.mipmap.bg_ai_tuning_apply else R.mipmap.bg_ai_tuning_unapply
        )

        apply.setOnClickListener {
            aiTuningViewModel.modifyCurApplyDataStatus(
                apply.context,
                item.id,
                if (item.applyState == 1) 0 else 1,
                content,
                item.originTuningData ?: "",
                holder.bindingAdapterPosition
            )
        }
    }

    private fun createKeywordView(content: String?): TextView {
        // Built with the application context, so the label is not tied to the activity.
        return RoundTextView(BaseApplication.appContext).apply {
            text = content
            setTextSize(14f)
            setTextColor(ContextCompatUtils.getColor(R.color.c_8971ff))
            isSingleLine = true
            ellipsize = android.text.TextUtils.TruncateAt.END
            delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
            delegate.setCornerRadius(32)
            delegate.setStrokeColor(ContextCompatUtils.getColor(R.color.c_8971ff))
            delegate.setStrokeWidth(1)
            setPadding(
                ContextCompatUtils.dpToPx(16f),
                ContextCompatUtils.dpToPx(4f),
                ContextCompatUtils.dpToPx(16f),
                ContextCompatUtils.dpToPx(4f)
            )
        }
    }

    /**
     * Null, empty or unparsable input all yield null, which callers treat as "not structured".
     */
    private fun parseAnswer(data: String?): AnswerContent? {
        if (data.isNullOrEmpty()) return null
        return try {
            GsonUtils.fromJson(data, AnswerContent::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun parseSpanStyles(content: String?): Map<String, Int>? {
        if (content == null) return null
        return try {
            // If the application context is null, the highlight color falls back to 0.
            val color = BaseApplication.appContext?.getColor(R.color.c_8067ff) ?: 0
            content.extractTags(color)
        } catch (e: Exception) {
            null
        }
    }

    private fun updateRadarChart(
        radarView: RadarChartView,
        radarData: List<RadarData>?,
        originTuningData: String?,
        isSameTuning: Boolean
    ) {
        val labels = mutableListOf<String>()
        val data = mutableListOf<Float>()
        // Labels and values stay index-aligned; a missing name becomes "" and a missing value
        // becomes 0.
        radarData?.forEach {
            labels.add(it.name.orEmpty())
            data.add(scaleRadarValue(it.value ?: 0f))
        }
        radarView.setLabels(ArrayList(labels))
        // Series 1 is the original tuning, or the new values again when the tuning is unchanged.
        // Series 2 is always the new values.
        radarView.setData1(if (isSameTuning) ArrayList(data) else ArrayList(parseRadarValues(originTuningData)))
        radarView.setData2(ArrayList(data))
        radarView.resetAnimation()
    }

    private fun parseRadarValues(originTuningData: String?): List<Float> {
        val result = mutableListOf<Float>()
        // Reads radar_items from the stored original tuning JSON and scales them the same way as
        // the new values.
        val originData = GsonUtils.fromJson<AnswerContent>(originTuningData, AnswerContent::class.java)
        originData?.radar_items?.forEach { item ->
            result.add(scaleRadarValue(item.value ?: 0f))
        }
        return result
    }

    /**
     * For example, 60 becomes 3.0 and 100 becomes 5.0.
     */
    private fun scaleRadarValue(value: Float): Float = value / 20f


    private fun bindRefreshButton(holder: BaseViewHolder, item: AiTuningRecordContentData) {
        // The refresh button is visible only on the last row.
        holder.setGone(R.id.fl_refresh, holder.bindingAdapterPosition != data.size - 1)
        holder.getView<FrameLayout>(R.id.fl_refresh).setOnClickListener {
            // Deletes this record in the view model, then re-asks the question held by the item
            // just before the last one. With data [Q, A], prevIndex is 0 and Q's question is sent
            // again. With a single item, nothing is resent.
            aiTuningViewModel.deleteData(item.id)
            val prevIndex = data.size - 2
            if (prevIndex >= 0) {
                val prevItem = data.getOrNull(prevIndex)
                prevItem?.question?.let {
                    refreshWithQuestion(it)
                }
            }
            aiTuningViewModel.trackTextInputEvent()
        }
    }

    private fun refreshWithQuestion(question: String) {
        Logger.d("/control_center/activities/aituning/AiTuningActivity refresh data = $question")
        // The last row is removed from the adapter first. The question is resent only when the
        // context is an AiTuningActivity.
        removeAt(data.size - 1)
        if (context is AiTuningActivity) (context as AiTuningActivity).sendTextWithPending(question)
    }


    fun setMarkwon(markwon: Markwon) {
        this.markwon = markwon
    }

    private fun fillKeywordFlow(
        resultList: List<String>?,
        flowLayout: FlowLayout,
        position: Int
    ) {
        // Repeats the callers' last-row check so the chips are never filled for older rows.
        if (position != data.size - 1) {
            flowLayout.visibility = View.GONE
            return
        }
        flowLayout.visibility = View.VISIBLE
        flowLayout.removeAllViews()
        // Each keyword becomes a label whose click sends its query as new text through the
        // activity.
        resultList?.forEach { keyword ->
            FlowLayoutForceBreak.addWithBreak(
                flowLayout,
                aiTuningViewModel.createNoticeLabelView(keyword) { query ->
                    (context as? AiTuningActivity)?.sendText(query)
                }
            )
        }
    }
}
