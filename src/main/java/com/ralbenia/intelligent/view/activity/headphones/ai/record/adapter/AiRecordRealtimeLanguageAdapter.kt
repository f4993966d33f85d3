/*
 * Renders a language picker list. A check icon marks the selected id, and one blocked id is dimmed
 * and made non-clickable. In an input list, the "auto" entry also gets a plus icon, a subtitle and
 * its own tap callback. submitList stores the selection, block and mode state before handing the
 * list to setList, so the rebind it triggers reads the new values. Calling setList directly keeps
 * whatever state was stored last.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.valvodex.model.control.ai.record.AiRecordLanguageData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class AiRecordRealtimeLanguageAdapter :
    BaseQuickAdapter<AiRecordLanguageData.LanguageItem, BaseViewHolder>(R.layout.item_ai_record_realtime_language) {

    private var onAutoRecognizeClickListener: (() -> Unit)? = null

    private var selectedLanguageId: String = ""

    private var isInputLanguageList = true

    /**
     * When this is null, no language is blocked.
     */
    private var blockedLanguageId: String? = null

    private var showTopDivider = true

    companion object {
        const val LANG_AUTO = "auto"
    }

    override fun convert(holder: BaseViewHolder, item: AiRecordLanguageData.LanguageItem) {
        holder.setText(R.id.tv_language, item.langDes)

        holder.getView<View>(R.id.iv_checked).isVisible = item.lang == selectedLanguageId

        // A blocked row is drawn at 40% opacity, and its item view is marked non-clickable.
        val blocked = item.lang == blockedLanguageId
        holder.getView<View>(R.id.ll_language).alpha = if (blocked) 0.4f else 1.0f
        holder.itemView.isClickable = !blocked

        // The top divider depends only on the row position: it is hidden for the first row and
        // shown for every later one.
        holder.getView<View>(R.id.divider_top).isVisible = holder.bindingAdapterPosition != 0

        val showAutoPlus = isInputLanguageList && item.lang == LANG_AUTO
        holder.getView<View>(R.id.iv_language_plus).isVisible = showAutoPlus
        val tvSubtitle = holder.getView<TextView>(R.id.tv_language_subtitle)
        tvSubtitle.isVisible = showAutoPlus
        // Only the auto row in an input list gets this item-view listener and the subtitle text.
        if (showAutoPlus) {
            tvSubtitle.text = context.getString(R.string.str_ai_auto_recognize_tip)
            holder.itemView.setOnClickListener {
                onAutoRecognizeClickListener?.invoke()
            }
        }
    }

    fun setOnAutoRecognizeClickListener(listener: () -> Unit) {
        onAutoRecognizeClickListener = listener
    }

    /**
     * The state fields are assigned first, because setList refreshes the list and convert reads
     * those fields during that refresh.
     */
    fun submitList(
        languages: List<AiRecordLanguageData.LanguageItem>,
        selectedId: String,
        blockedId: String? = null,
        showTop: Boolean = true,
        isInput: Boolean = true
    ) {
        selectedLanguageId = selectedId
        blockedLanguageId = blockedId
        showTopDivider = showTop
        isInputLanguageList = isInput
        setList(languages)
    }
}
