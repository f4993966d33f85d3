/*
 * Lists options, each with a title, an optional subtitle and an image. A check box and a shaded
 * background mark the row at selectedPosition. Assigning selectedPosition rebinds every row, and
 * -1 leaves none selected.
 */
package com.ralbenia.intelligent.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.valvodex.model.control.NoiseReductionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class NoiseReductionAdapter(data: MutableList<NoiseReductionBean>) : BaseQuickAdapter<NoiseReductionBean, BaseViewHolder>(R.layout.item_noise_reduction, data) {

    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var hideLastShader = false

    override fun convert(holder: BaseViewHolder, item: NoiseReductionBean) {
        // The subtitle view is hidden when the text is null or empty.
        holder.getView<TextView>(R.id.tv_tit_sub).visibility = if (TextUtils.isEmpty(item.subTit)) View.GONE else View.VISIBLE
        holder.setText(R.id.tv_tit, item.tit).setText(R.id.tv_tit_sub, item.subTit)
            .setImageResource(R.id.iv, item.img).setVisible(R.id.iv_check_box, selectedPosition == holder.layoutPosition)
            .setBackgroundResource(R.id.root, getBackgroundRes(holder))
    }

    @DrawableRes
    private fun getBackgroundRes(holder: BaseViewHolder): Int {
        if (selectedPosition == holder.layoutPosition) {
            // A selected last row gets the top-shader variant unless hideLastShader is set.
            return if (data.size - 1 == holder.layoutPosition && !hideLastShader) {
                R.mipmap.icon_noise_bg_shader_top
            } else {
                R.mipmap.icon_noise_bg_shader
            }
        }
        // Unselected rows get 0, which removes any background left from an earlier selection.
        return 0
    }
}
