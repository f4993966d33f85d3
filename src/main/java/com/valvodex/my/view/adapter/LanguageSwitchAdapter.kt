/*
 * Lists languages with their name and self-translated name, and shows a check icon on each row
 * whose languageType equals the stored type. setSelectedLanguageType sets that type and rebinds
 * every row.
 */
package com.valvodex.my.view.adapter

import android.view.View
import android.widget.TextView
import com.valvodex.model.my.LanguageTypeData
import com.valvodex.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LanguageSwitchAdapter(data: MutableList<LanguageTypeData>) :
    BaseQuickAdapter<LanguageTypeData, BaseViewHolder>(R.layout.item_language_switch, data) {

    private var selectedLanguageType: String = ""

    override fun convert(holder: BaseViewHolder, item: LanguageTypeData) {
        // The divider is hidden on the last row only, and INVISIBLE keeps its space so the row
        // height stays the same.
        holder.getView<View>(R.id.view_divider).visibility =
            if (holder.layoutPosition != data.size - 1) View.VISIBLE else View.INVISIBLE
        holder.getView<TextView>(R.id.tv_language).text = item.languageName
        holder.getView<TextView>(R.id.tv_self_translated_language).text = item.selfTranslated
        holder.getView<View>(R.id.iv_select).visibility =
            if (item.languageType != selectedLanguageType) View.GONE else View.VISIBLE
    }

    fun setSelectedLanguageType(curLanguageType: String) {
        selectedLanguageType = curLanguageType
        notifyDataSetChanged()
    }
}
