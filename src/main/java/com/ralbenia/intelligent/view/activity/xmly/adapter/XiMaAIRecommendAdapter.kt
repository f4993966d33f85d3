/*
 * Binds each album's image resource and name into the logo and title views of an AI recommendation
 * row; the adapter sets no selection state and no click handling.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.AblumData

class XiMaAIRecommendAdapter protected constructor(): BaseQuickAdapter<AblumData, BaseViewHolder>(0) {
    override fun convert(holder: BaseViewHolder, item: AblumData) {
        holder.getView<ImageView>(R.id.ai_recommend_logo).setImageResource(item.imgRes)
        holder.getView<TextView>(R.id.ai_recommend_title).text = item.name
    }
}
