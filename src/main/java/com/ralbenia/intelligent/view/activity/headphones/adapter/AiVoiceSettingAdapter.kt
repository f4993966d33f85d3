/*
 * Binds each voice option's name, description, selection tick and playing animation into a row.
 * The nullable isSelected and isPlayAudio flags are applied only when non-null, so a null leaves
 * whatever the recycled row last showed.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import com.airbnb.lottie.LottieAnimationView
import com.valvodex.model.control.agent.AgentVoiceItemInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class AiVoiceSettingAdapter(data: MutableList<AgentVoiceItemInfo>) :
    BaseQuickAdapter<AgentVoiceItemInfo, BaseViewHolder>(
        R.layout.item_ai_voice_setting, data
    ) {
    override fun convert(holder: BaseViewHolder, item: AgentVoiceItemInfo) {
        holder.setText(R.id.tv_voice_name, item.voiceName)
        holder.setText(R.id.tv_voice_describes, item.describes)
        item.isSelected?.let {
            holder.setVisible(R.id.iv_selected, it)
        }
        val isPlayAudio = item.isPlayAudio
        // When true, the Lottie view is shown and started; when false, it is hidden and its
        // animation cancelled, so a recycled row never keeps animating.
        if (isPlayAudio != null) {
            holder.setVisible(R.id.iv_voice_animation, isPlayAudio)
            if (isPlayAudio) {
                holder.getView<LottieAnimationView>(R.id.iv_voice_animation).playAnimation()
            } else {
                holder.getView<LottieAnimationView>(R.id.iv_voice_animation).cancelAnimation()
            }
        }
    }
}
