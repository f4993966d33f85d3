/*
 * Binds shortcut rows. Action index 0, 2 or 4 starts a titled group with a gesture icon and the
 * layout's own background, and any other index gives a plain row with a fixed background. Each row
 * also shows left and right content text. The original background is cached on the view so a
 * recycled row can get it back.
 */
package com.ralbenia.intelligent.view.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.ShortcutsMainBean

class EarPotShortcutsAdapter(data: List<ShortcutsMainBean>?) : BaseQuickAdapter<ShortcutsMainBean, BaseViewHolder>(R.layout.item_shortcuts_main, data?.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: ShortcutsMainBean) {
        val icon = item?.actionIndex
        val bgView = helper.getView<View>(R.id.double_and_long_cl)
        // Remember the layout's own background the first time this holder is bound.
        if (bgView.getTag(R.id.double_and_long_cl) == null) bgView.setTag(R.id.double_and_long_cl, bgView.background ?: Unit)
        if(icon==0 || icon==2 || icon==4){
            helper.getView<View>(R.id.ll_top_title)?.visibility=View.VISIBLE
            helper.setText(R.id.tv_top_shortcuts,"${item?.title}")
            // The !! holds here because icon has just matched 0, 2 or 4.
            helper.getView<ImageView>(R.id.iv_title_icon).setImageResource(getActionIconRes(icon!!))
            // A cached Unit means the layout had no background, so the cast yields null and clears
            // it. Restoring is needed because a recycled holder may still carry the plain-row
            // drawable.
            bgView.background = bgView.getTag(R.id.double_and_long_cl) as? Drawable
        }else{
            helper.getView<View>(R.id.ll_top_title)?.visibility=View.GONE
            helper.getView<View>(R.id.double_and_long_cl)?.setBackgroundResource(R.drawable.ear_set_item_bg_2)
        }
        helper.setText(R.id.tv_left_title_shortcuts,item?.leftcontent)
        helper.setText(R.id.tv_right_shortcuts,item?.rightcontent)
    }


    fun getActionIconRes(actionType: Int): Int {
        return when (actionType) {
            0->R.mipmap.gesture_single_click_icon
            2->R.mipmap.gesture_double_click_icon
            4->R.mipmap.gesture_long_press_icon
            else ->0
        }
    }

}
