/*
 * Binds each translated-conversation entry into one row layout that holds a left bubble, a right
 * bubble, their loading placeholders and an error banner. convert first checks errorTips: when it
 * is empty, role 1 uses the left side and any other role uses the right side; otherwise every
 * bubble is hidden and the error banner is shown. Within the chosen side, the set*ItemVisibility
 * helpers toggle the lottie, question and answer views. hideLottieIfForced runs after them, so
 * isForceHide overrides their result. Replay taps and error-tip taps go to the shared
 * AiBaseViewModel, which also reports whether TTS is available.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.base.module_common.widget.ClickableTextView
import com.valvodex.model.control.ai.TranslatedContent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiBaseViewModel

class AiTranslatedRecordAdapter(
    data: MutableList<TranslatedContent>,
    val viewModel: AiBaseViewModel
) : BaseQuickAdapter<TranslatedContent, BaseViewHolder>(
    R.layout.ai_translated_record_item, data
) {
    override fun convert(holder: BaseViewHolder, item: TranslatedContent) {
        // True when there is no error text, so this is the normal bubble path; a null errorTips
        // and an empty one both count as no error.
        val isHintTips = TextUtils.isEmpty(item.errorTips)
        if (isHintTips) {
            // Read on every bind. When TTS is unsupported, the play icon stays hidden even for
            // finished translations.
            val supportsTts: Boolean = viewModel.supportsTts()
            // Every container is set explicitly on each bind. Without this, a holder recycled from
            // an error row would keep showing its banner.
            holder.setGone(R.id.rl_left_error_layout, true)
            if (item.role == 1) {
                // An empty question hides the bubble and shows the loading layout instead; once a
                // question arrives, the two swap.
                holder.setGone(R.id.rl_left_layout, TextUtils.isEmpty(item.question))
                holder.setGone(R.id.rl_left_loading_layout, TextUtils.isEmpty(item.question).not())
                holder.setGone(R.id.rl_right_layout, true)
                holder.setGone(R.id.rl_right_loading_layout, true)
                // Flags in order: hide the lottie once an answer exists, hide the question when it
                // is empty, hide the answer when it is empty. Example: question "Hi" and answer ""
                // give a visible lottie, a visible question and a gone answer.
                setLeftItemVisibility(
                    holder,
                    TextUtils.isEmpty(item.answer).not(),
                    TextUtils.isEmpty(item.question),
                    TextUtils.isEmpty(item.answer)
                )

                holder.setText(R.id.tv_ask_left, item.question)
                holder.setText(R.id.tv_answer_left, item.answer)
                // The icon is gone unless the translation is finished and TTS is supported.
                // Boolean `or` evaluates both sides but gives the same result as ||.
                holder.setGone(
                    R.id.iv_play_left,
                    item.isTranslatedFinished.not() or supportsTts.not()
                )
                // Must follow setLeftItemVisibility so that a forced hide wins over the lottie
                // state set there.
                hideLottieIfForced(holder,item)
            } else {
                // Mirror of the left branch, used for every role other than 1.
                holder.setGone(R.id.rl_right_layout, TextUtils.isEmpty(item.question))
                holder.setGone(R.id.rl_right_loading_layout, TextUtils.isEmpty(item.question).not())
                holder.setGone(R.id.rl_left_layout, true)
                holder.setGone(R.id.rl_left_loading_layout, true)
                setRightItemVisibility(
                    holder,
                    TextUtils.isEmpty(item.answer).not(),
                    TextUtils.isEmpty(item.question),
                    TextUtils.isEmpty(item.answer)
                )
                holder.setText(R.id.tv_ask_right, item.question)
                holder.setText(R.id.tv_answer_right, item.answer)
                holder.setGone(
                    R.id.iv_play_right,
                    item.isTranslatedFinished.not() or supportsTts.not()
                )
                hideLottieIfForced(holder,item)
            }
            // Both listeners are rebound on each bind so they capture this item rather than one
            // from a recycled row. The icon on the unused side sits inside a gone layout.
            holder.getView<ImageView>(R.id.iv_play_left).setOnClickListener {
                viewModel.replayTranslatedContent(context, item)
            }
            holder.getView<ImageView>(R.id.iv_play_right).setOnClickListener {
                viewModel.replayTranslatedContent(context, item)
            }
        } else {
            holder.setGone(R.id.rl_left_layout, true)
            holder.setGone(R.id.rl_left_loading_layout, true)
            holder.setGone(R.id.rl_right_layout, true)
            holder.setGone(R.id.rl_right_loading_layout, true)
            holder.setGone(R.id.rl_left_error_layout, false)
            holder.getView<ClickableTextView>(R.id.ctv_error_tips).apply {
                // errorTips is used as a format string with str_open_rights substituted into it,
                // and the same string is passed again as the second argument. A malformed format
                // specifier in errorTips makes String.format throw.
                setTextContent(
                    String.format(
                        item.errorTips,
                        this@AiTranslatedRecordAdapter.context.getString(R.string.str_open_rights)
                    ), this@AiTranslatedRecordAdapter.context.getString(R.string.str_open_rights)
                )
                setOnClickAction {
                    viewModel.markTranslateStart()
                }
            }
        }
    }

    /**
     * Each flag means gone when true, following setGone; setRightItemVisibility applies the same
     * rule to the right-side views.
     */
    fun setLeftItemVisibility(
        holder: BaseViewHolder,
        isHideLoading:Boolean,
        isHideQuestion: Boolean,
        isHideAnswer:Boolean,
    ){
        holder.setGone(R.id.left_lottie, isHideLoading)
        holder.setGone(R.id.tv_ask_left, isHideQuestion)
        holder.setGone(R.id.tv_answer_left, isHideAnswer)
    }

    fun setRightItemVisibility(
        holder: BaseViewHolder,
        isHideLoading:Boolean,
        isHideQuestion: Boolean,
        isHideAnswer:Boolean,
    ){
        holder.setGone(R.id.right_lottie, isHideLoading)
        holder.setGone(R.id.tv_ask_right, isHideQuestion)
        holder.setGone(R.id.tv_answer_right, isHideAnswer)
    }

    /**
     * Does nothing unless isForceHide is set. When it is, it hides both sides' lottie views, even
     * though only one side is visible.
     */
    fun hideLottieIfForced(holder: BaseViewHolder, item: TranslatedContent){
        if(item.isForceHide){
            holder.setGone(R.id.left_lottie, true)
            holder.setGone(R.id.right_lottie, true)
        }
    }
}
