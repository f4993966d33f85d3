package com.ralbenia.intelligent.view.activity.headphones.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvodex.model.control.ai.AiTranslatedLanguage
import com.ralbenia.intelligent.R

/**
 * Language list of LanguageChoosePopWindow. The row of the side being edited is marked; the row
 * the other side holds can't be taken, so it is shown dimmed.
 */
class LanguageChooseAdapter(
    data: MutableList<AiTranslatedLanguage>,
    private var selectedLanguageId: String?
) : BaseQuickAdapter<AiTranslatedLanguage, BaseViewHolder>(R.layout.item_language_choose, data) {

    private var otherLanguageId: String? = null

    override fun convert(holder: BaseViewHolder, item: AiTranslatedLanguage) {
        holder.setText(R.id.language_text, item.languageContent)
        holder.setVisible(R.id.choose_state_icon, item.languageId == selectedLanguageId)
        holder.itemView.alpha = if (item.languageId == otherLanguageId) 0.4f else 1f
    }

    fun setOtherLanguageId(languageId: String?) {
        otherLanguageId = languageId
        notifyDataSetChanged()
    }

    fun selectLanguage(languageId: String?) {
        selectedLanguageId = languageId
        notifyDataSetChanged()
    }
}
