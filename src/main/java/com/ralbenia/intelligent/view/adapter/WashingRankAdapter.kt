/*
 * Binds ranking rows with the rank, account and score. The content group is made visible on every
 * bind, so a recycled row cannot keep it hidden.
 */
package com.ralbenia.intelligent.view.adapter

import android.view.View
import androidx.constraintlayout.widget.Group
import com.valvodex.model.control.RankData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class WashingRankAdapter(
    data: MutableList<RankData>
) : BaseQuickAdapter<RankData, BaseViewHolder>(
    R.layout.item_rank_washing,
    data
) {

    override fun convert(helper: BaseViewHolder, item: RankData) {
        helper.getView<Group>(R.id.gr_content)?.visibility = View.VISIBLE
        // Rank and score are turned into text through string templates before they are set.
        helper.setText(R.id.tv_rank_value_left, "${item.rank}")
        helper.setText(R.id.tv_rank_value_center, item.account)
        helper.setText(R.id.tv_rank_value_right, "${item.score}")
    }
}
