/*
 * Shows the question-and-suggestion history of one meeting record as a list of cards with
 * pull-to-refresh and paging. Paging, feedback and notices go through an
 * AiRecordMeetingAssistManager, which is either the active session for the record id or one
 * created and owned here. Its historyState LiveData drives the refresh layout and calls to
 * renderHistory. renderHistory merges each question with activity-local UI state (the expanded ids
 * and running copy timers) into HistoryRow values, which the ListAdapter diffs by question id.
 * Card clicks change that local state or call the manager, and each change ends in another
 * renderHistory call.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.manager.qt.QtConstant
import com.valvodex.model.control.ai.record.MeetingQuestion
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiRecordMeetingHistoryBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.manager.AiRecordMeetingAssistManager
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.impl.RefreshFooterWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiRecordMeetingHistoryActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Set in onInitView and cleared in onDestroy, so uses are null-safe apart from setContentView.
     */
    private var binding: ActivityAiRecordMeetingHistoryBinding? = null
    private val blue = Color.rgb(105, 143, 242)
    private val gray = Color.rgb(153, 153, 153)
    /**
     * Ids of the cards shown expanded, toggled by the expand control and carried across recreation
     * under "expanded_questions".
     */
    private val expandedIds = linkedSetOf<String>()
    /**
     * Maps a question id to the timer that ends its copied state; while a key is present the row
     * renders as copied and copy clicks are ignored.
     */
    private val copyJobs = mutableMapOf<String, Job>()
    private var manager: AiRecordMeetingAssistManager? = null
    /**
     * True only when this activity built the manager, so onDestroy detaches that one and leaves an
     * active session untouched.
     */
    private var ownsManager = false
    private var historyAdapter: HistoryAdapter? = null
    /**
     * Waits for the first non-loading state before asking for a fresh first page.
     */
    private var refreshOnEntryPending = true
    /**
     * While set, nothing is rendered; it clears once page one loads without failure.
     */
    private var scrollToTopOnEntry = true
    /**
     * Carries a scroll-to-top request until a list commit performs it.
     */
    private var scrollToTopAfterCommit = false

    override fun getLayoutId() = R.layout.activity_ai_record_meeting_history

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiRecordMeetingHistoryBinding.inflate(layoutInflater)
        binding?.topBar?.leftIconIv?.let {
            // Enlarges the back icon to a 38dp square with a 15dp start margin and removes its
            // padding so the image fills the box.
            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply { width = dp(38); height = dp(38); marginStart = dp(15) }
            it.setPadding(0, 0, 0, 0)
        }
        historyAdapter = HistoryAdapter().apply {
            // PREVENT here and isSaveEnabled = false below keep the old scroll position from being
            // restored after recreation, so the entry sequence can always start at the top.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        }
        binding?.historyList?.apply {
            isSaveEnabled = false
            layoutManager = LinearLayoutManager(this@AiRecordMeetingHistoryActivity)
            adapter = historyAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Puts a 12dp gap above every card except the first; a view being removed
                    // reports -1 and also gets no gap.
                    outRect.top = if (parent.getChildAdapterPosition(view) > 0) dp(12) else 0
                }
            })
        }
        binding?.refreshLayout?.apply {
            setEnableLoadMore(true)
            // The footer is a blank view, so loading more shows only an empty full-width area 60dp
            // tall (-1 is match parent).
            setRefreshFooter(RefreshFooterWrapper(View(this@AiRecordMeetingHistoryActivity)), -1, dp(60))
        }
        setContentView(binding!!.root)
        // Restores expansion before the first render, so the first rows already carry it.
        expandedIds.addAll(savedInstanceState?.getStringArrayList("expanded_questions").orEmpty())
        val recordId = intent.getLongExtra(EXTRA_RECORD_ID, 0L)
        // Reuses the live session for this record (a missing extra gives 0); otherwise it creates
        // a manager on this activity's lifecycleScope and binds it to the record's history.
        manager = AiRecordMeetingAssistManager.activeSession(recordId)
            ?: AiRecordMeetingAssistManager(lifecycleScope).also { created ->
                ownsManager = true
                created.bindHistory(recordId)
            }
        manager?.historyState?.observe(this) { state ->
            // The first settled state after entry only triggers a fresh first-page load.
            if (refreshOnEntryPending) {
                if (!state.loading) {
                    refreshOnEntryPending = false
                    Logger.d("MeetingAssist history entry refresh first page")
                    manager?.refreshHistory()
                }
                return@observe
            }
            // Example: after the entry refresh, a loading state for page 1 renders nothing, then
            // the loaded page-1 state clears scrollToTopOnEntry and renders with a scroll reset;
            // failed states leave the list unrendered while the flag stays set.
            val refreshedAnimationDone = scrollToTopOnEntry && state.page == 1 && !state.loading && !state.failed
            // Because && binds tighter than ||, a pull-to-refresh counts only when it ended
            // without failure. The Refreshing state is read here, before finishRefresh below moves
            // the layout out of it, so this line must stay above that call.
            val refreshCompleted = refreshedAnimationDone || binding?.refreshLayout?.state == RefreshState.Refreshing && !state.loading && !state.failed
            if (refreshedAnimationDone) scrollToTopOnEntry = false
            binding?.refreshLayout?.apply {
                // While loading, both indicators keep spinning; once settled, they close with the
                // success flag and the footer's no-more-data mark follows hasMore.
                if (!state.loading) {
                    finishRefresh(!state.failed)
                    finishLoadMore(!state.failed)
                    setNoMoreData(!state.hasMore)
                }
            }
            if (!scrollToTopOnEntry) renderHistory(refreshCompleted) else Unit
        }
        binding?.refreshLayout?.apply {
            setOnRefreshListener {
                // With no manager, the indicator closes as failed instead of spinning forever.
                val activeManager = manager ?: run { it.finishRefresh(false); return@setOnRefreshListener }
                // Clears the no-more-data mark so the footer can load again after the list
                // restarts.
                it.setNoMoreData(false)
                activeManager.refreshHistory()
            }
            setOnLoadMoreListener {
                val activeManager = manager ?: run { it.finishLoadMore(false); return@setOnLoadMoreListener }
                activeManager.loadMoreHistory()
            }
        }
        manager?.notice?.observe(this) {
            // The notice holds a string resource id, with null or 0 meaning none. LiveData hands
            // its latest value to each new observer, so writing 0 back keeps the same toast from
            // showing again.
            if (it != null && it != 0) {
                toastShow(it)
                manager?.notice?.value = 0
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList("expanded_questions", ArrayList(expandedIds))
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The manager sees the history as visible only between onStart and onStop.
        manager?.setHistoryVisible(true)
    }

    override fun onStop() {
        manager?.setHistoryVisible(false)
        super.onStop()
    }

    override fun getView(): BaseView<*>? = null
    override fun getPageName(): String = QtConstant.QtPageCode.aiMeetingHistory()

    override fun onEvent() {
        binding?.topBar?.setLeftIconClickListener { finish() }
    }

    /**
     * Rebuilds rows from the manager's current questions (none if no state is set yet) plus the
     * local expanded and copy state, then submits them; with resetScroll it jumps to the top once
     * the diff is applied.
     */
    private fun renderHistory(resetScroll: Boolean = false) {
        val adapter = historyAdapter ?: return
        val questions = manager?.historyState?.value?.questions.orEmpty()
        val rows = questions.map { HistoryRow(it, it.id in expandedIds, it.id in copyJobs) }
        Logger.d("MeetingAssist history display count=${rows.size}")
        // The request is OR-ed into a field instead of being captured by this callback, so a
        // pending reset still happens if a later submission's callback is the one that runs; the
        // flag clears only after scrolling.
        scrollToTopAfterCommit = scrollToTopAfterCommit || resetScroll
        adapter.submitList(rows) {
            if (scrollToTopAfterCommit) {
                (binding?.historyList?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(0, 0)
                scrollToTopAfterCommit = false
            }
        }
    }

    private fun copyQuestion(question: MeetingQuestion) {
        // A repeat click while the timer runs does nothing; bind also disables the icon during
        // that time.
        if (question.id in copyJobs) return
        // This local manager is the clipboard and shadows the field of the same name.
        val manager = getPageContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds the question and the suggestion on separate lines.
        manager.setPrimaryClip(ClipData.newPlainText(getString(R.string.ai_meeting_title), "${question.question}\n${question.suggestion}"))
        // The copied state is shown for two seconds.
        copyJobs[question.id] = lifecycleScope.launch {
            delay(2_000)
            // When the timer ends, the entry is removed and the list re-rendered so the normal
            // icon returns; onDestroy cancels timers still pending.
            copyJobs.remove(question.id)
            renderHistory()
        }
        // Renders at once so the copied icon shows without waiting.
        renderHistory()
        toastShow(R.string.copy_success_logitics)
    }

    /**
     * Rows match by question id. A row whose equality changed passes the new row as payload, so an
     * existing card gets a partial bind instead of a full rebind.
     */
    inner class HistoryAdapter : ListAdapter<HistoryRow, HistoryViewHolder>(object : DiffUtil.ItemCallback<HistoryRow>() {
        override fun areItemsTheSame(oldItem: HistoryRow, newItem: HistoryRow): Boolean = oldItem.question.id == newItem.question.id

        override fun areContentsTheSame(oldItem: HistoryRow, newItem: HistoryRow): Boolean = oldItem == newItem

        override fun getChangePayload(oldItem: HistoryRow, newItem: HistoryRow): Any = newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HistoryViewHolder()

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.bind(getItem(position), false)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int, payloads: MutableList<Any>) {
            // A non-empty payload means the same card changed, and bind then compares against the
            // holder's previous row.
            holder.bind(getItem(position), payloads.isNotEmpty())
        }
    }

    /**
     * Builds the card in code: a vertical root with the question, a suggestion header, the
     * suggestion text and a controls row holding copy, like, dislike, a spacer and the expand
     * toggle.
     */
    inner class HistoryViewHolder : RecyclerView.ViewHolder(column()) {
        private val card = itemView as LinearLayout
        private val questionText = text("", bold = true)
        private val suggestionSection = row().apply {
            addView(icon(R.mipmap.ai_meeting_bulb, 18))
            addView(label(R.string.ai_meeting_suggestion_title, 12, gray), margins(4))
        }
        private val suggestionText = text("")
        private val controls = row()
        private val expandControl = row()
        private val expandText = label(R.string.ai_meeting_expand, 12)
        private val expandArrow = icon(R.mipmap.ai_meeting_expand, 18)
        /**
         * The click handlers read boundRow at click time, so they act on whatever row the holder
         * currently shows; like sends 1 and dislike sends -1, the values bind checks.
         */
        private val copy = actionIcon(R.mipmap.ai_meeting_copy) { boundRow?.let { copyQuestion(it.question) } }
        private val like = actionIcon(R.mipmap.ai_meeting_like) { boundRow?.let { manager?.feedback(it.question.id, 1) } }
        private val dislike = actionIcon(R.mipmap.ai_meeting_dislike) { boundRow?.let { manager?.feedback(it.question.id, -1) } }
        private var boundRow: HistoryRow? = null

        init {
            // Full width, height wrapping the content.
            card.layoutParams = RecyclerView.LayoutParams(-1, -2)
            card.background = background()
            card.setPadding(dp(24), dp(24), dp(24), dp(24))
            card.addView(questionText)
            card.addView(suggestionSection, topMargin(12))
            card.addView(suggestionText, topMargin(12))
            controls.addView(copy); controls.addView(like); controls.addView(dislike)
            // This weight-1 spacer pushes the expand control to the row's end.
            controls.addView(View(getPageContext()), LinearLayout.LayoutParams(0, 1, 1f))
            expandControl.apply {
                addView(expandText)
                addView(expandArrow, (LinearLayout.LayoutParams(dp(18), dp(18))).apply { marginStart = dp(4) })
                setOnClickListener {
                    boundRow?.let {
                        // add returns false when the id is already there, so the same click
                        // expands or collapses.
                        expandedIds.let { ids -> if (!ids.add(it.question.id)) ids.remove(it.question.id) }
                        renderHistory()
                    }
                }
            }
            controls.addView(expandControl)
            card.addView(controls, topMargin(24))
        }

        // On partial binds only the views whose data changed are updated.
        fun bind(next: HistoryRow, isPartial: Boolean) {
            // On a full bind old is null, so blocks testing old == null always run. The question
            // and feedback checks compare against null and rerun unless the new value is null too.
            val old = if (isPartial) boundRow else null
            boundRow = next
            val question = next.question
            if (old?.question?.question != question.question) {
                questionText.text = question.question
            }
            if (old?.question?.suggestion != question.suggestion || old == null || old.expanded != next.expanded) {
                suggestionText.text = question.suggestion
            }
            if (old == null || old.expanded != next.expanded) {
                // Collapsed cards show at most 4 lines ending in an ellipsis; expanded cards have
                // no limit.
                suggestionText.maxLines = if (next.expanded) Int.MAX_VALUE else 4
                suggestionText.ellipsize = if (next.expanded) null else TextUtils.TruncateAt.END
                expandText.setText(if (next.expanded) R.string.ai_meeting_collapse else R.string.ai_meeting_expand)
                expandArrow.setImageResource(if (next.expanded) R.mipmap.ai_meeting_collapse else R.mipmap.ai_meeting_expand)
            }
            if (old == null || old.copied != next.copied) {
                // While copied, the icon is swapped, labelled and disabled so it can't be clicked
                // again.
                copy.setImageResource(if (next.copied) R.mipmap.ai_meeting_copied else R.mipmap.ai_meeting_copy)
                copy.contentDescription = if (next.copied) getString(R.string.ai_meeting_copied) else null
                copy.isEnabled = !next.copied
            }
            if (old?.question?.feedback != question.feedback) {
                // Feedback 1 marks like, -1 marks dislike, and any other value marks neither.
                like.setImageResource(if (question.feedback == 1) R.mipmap.ai_meeting_history_liked else R.mipmap.ai_meeting_like)
                like.isSelected = question.feedback == 1
                dislike.setImageResource(if (question.feedback == -1) R.mipmap.ai_meeting_history_disliked else R.mipmap.ai_meeting_dislike)
                dislike.isSelected = question.feedback == -1
            }
        }
    }

    /**
     * Equality over all three fields decides areContentsTheSame.
     */
    data class HistoryRow(val question: MeetingQuestion, val expanded: Boolean, val copied: Boolean)
    private fun getPageContext(): Context = this
    /**
     * Rounds to the nearest pixel, e.g. 38dp at density 2.75 gives 104.5 + 0.5 = 105.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
    private fun column() = LinearLayout(getPageContext()).apply { orientation = LinearLayout.VERTICAL }
    private fun row() = LinearLayout(getPageContext()).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    private fun icon(resId: Int, sizeDp: Int) = ImageView(getPageContext()).apply {
        setImageResource(resId); scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp))
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private fun label(resId: Int, sizeSp: Int = 14, color: Int = Color.rgb(51, 51, 51), bold: Boolean = false) =
        text(getPageContext().getString(resId), sizeSp, color, bold)
    /**
     * Makes a 16dp icon with a 12dp end gap that is clickable and visible to accessibility; every
     * call here keeps the defaults of no description and not selected.
     */
    private fun actionIcon(
        resId: Int,
        contentDescriptionRes: Int? = null,
        selected: Boolean = false,
        click: () -> Unit
    ) = icon(resId, 16)
        .apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply { marginEnd = dp(12) }
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            contentDescription = contentDescriptionRes?.let { getPageContext().getString(it) }
            isSelected = selected
            setOnClickListener { click() }
        }
    // Pads the text so that each line takes 1.5 times the text size.
    private fun text(value: String, sizeSp: Int = 14, color: Int = Color.rgb(51, 51, 51), bold: Boolean = false) =
        TextView(getPageContext()).apply {
            text = value; textSize = sizeSp.toFloat(); setTextColor(color)
            includeFontPadding = false
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            // Example: 14sp at scale 3 is 42px, so lineHeight is (63 + 0.5) → 63; if the font's
            // ascent-to-descent span were 49px, the extra 14 goes between lines and is split as 7
            // above and 7 below. An odd extra puts the larger half below, and coerceAtLeast(0)
            // stops large fonts from getting negative spacing.
            val lineHeight = (textSize * 1.5f + .5f).toInt()
            val metrics = paint.fontMetricsInt
            val fontLineHeight = metrics.descent - metrics.ascent
            val extra = (lineHeight - fontLineHeight).coerceAtLeast(0)
            setLineSpacing(extra.toFloat(), 1f)
            val top = extra / 2
            setPadding(0, top, 0, extra - top)
        }

    private fun background(color: Int? = null, radius: Int = 30, stroke: Int = Color.WHITE) = GradientDrawable().apply {
        // With no color the fill is a top-to-bottom gradient between two translucent whites;
        // otherwise it is a solid color. The defaults give 30dp corners and a 1dp white stroke.
        if (color == null) { orientation = GradientDrawable.Orientation.TOP_BOTTOM; colors = intArrayOf(0x29FFFFFF, 0xCCFFFFFF.toInt()) } else setColor(color)
        cornerRadius = dp(radius).toFloat(); setStroke(dp(1), stroke)
    }
    /**
     * -2 is wrap content and -1 is match parent.
     */
    private fun margins(start: Int) = LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(start) }
    private fun topMargin(top: Int) = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(top) }


    companion object {
        private const val EXTRA_RECORD_ID = "meeting_history_record_id"

        /**
         * The record id passed here is read back in onInitView.
         */
        fun open(context: Context, recordId: Long) {
            context.startActivity(Intent(context, AiRecordMeetingHistoryActivity::class.java)
                .putExtra(EXTRA_RECORD_ID, recordId))
        }
    }

    override fun onDestroy() {
        // Cancels pending copy timers so none re-renders after teardown.
        copyJobs.values.forEach { it.cancel() }
        copyJobs.clear()
        // Detaches the adapter from the list before the references are dropped.
        binding?.historyList?.adapter = null
        historyAdapter = null
        binding = null
        // Only a manager created here is detached.
        if (ownsManager) manager?.detach()
        manager = null
        super.onDestroy()
    }
}
