/*
 * Binds the executor rows of a shortcut. The first and last rows get their own backgrounds, and
 * the underline is hidden under the last row. Rows whose actType is in the supported set show the
 * first layout variant with a title, an icon and a selected, unselected or disabled check state.
 * The view's own background is cached in a tag so middle rows can get it back after recycling.
 */
package com.ralbenia.intelligent.view.adapter

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.ShortcutsDetailBean

class EarpotExecutorAdapter(data: List<ShortcutsDetailBean>?) : BaseQuickAdapter<ShortcutsDetailBean, BaseViewHolder>(R.layout.item_shortcuts_executor, data?.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: ShortcutsDetailBean) {
        // This is read before any background change below, so the first call caches the inflated
        // drawable rather than a bg_1 or bg_2 set earlier.
        val defaultBg = originalBackground(helper.getView<ConstraintLayout>(R.id.cl_one_shortcuts))
        if (helper.adapterPosition == data.size - 1) {
            helper.setVisible(R.id.view_underline, false)
            helper.getView<ConstraintLayout>(R.id.cl_one_shortcuts)
                .setBackgroundResource(R.drawable.ear_set_item_bg_2)
        } else {
            helper.setVisible(R.id.view_underline, true)
            helper.getView<ConstraintLayout>(R.id.cl_one_shortcuts).background = defaultBg
        }
        // This runs after the last-row check, so in a one-item list the first-row drawable wins.
        if (helper.layoutPosition==0){
            helper.getView<ConstraintLayout>(R.id.cl_one_shortcuts)
                .setBackgroundResource(R.drawable.ear_set_item_bg_1)
        }
        val cus=item?.actType
        if(cus==2 || cus==3 || cus==4 || cus ==5 || cus==101 || cus==0 || cus==1){
            helper.getView<ConstraintLayout>(R.id.cl_one_shortcuts)?.visibility=View.VISIBLE
            helper.getView<ConstraintLayout>(R.id.cl_two_shortcuts)?.visibility=View.GONE
            helper.getView<ConstraintLayout>(R.id.cl_three_shortcuts)?.visibility=View.GONE
            if(item!!.leftAllContent!=null){
                helper.setText(R.id.tv_left_title_shortcuts,item.leftAllContent)
            }
            helper.setImageResource(R.id.iv_left_shortcuts,item.leftsrc)
            setCheckStatusIcon(item.checkType, R.id.iv_shortcuts_select,helper)
        }
    }

    private fun originalBackground(view: View): Drawable? {
        // The background is wrapped in an array so a null one can be cached too. A missing tag
        // means nothing is saved yet, while an array holding null means the layout had no
        // background.
        val saved = view.getTag(R.id.cl_one_shortcuts) as? Array<*>
            ?: arrayOf(view.background).also { view.setTag(R.id.cl_one_shortcuts, it) }
        return saved[0] as Drawable?
    }

    //0未选中，1选中，2不可选
    fun setCheckStatusIcon(checkType: Int, res: Int,helper: BaseViewHolder?) {
        // The color is reset first so a recycled disabled row does not keep the grey text. Values
        // other than 0, 1 and 2 leave the icon as it was.
        helper?.setTextColor(R.id.tv_left_title_shortcuts,context.getColor(R.color.c_111113))
       when(checkType){
            1->{
                helper?.setImageResource(res, R.mipmap.ic_checked_shorcuts)
            }
            0->{
                helper?.setImageResource(res, R.mipmap.ic_unchecked_shorcuts_gesture)
            }
            2->{
                helper?.setImageResource(res, R.mipmap.ic_disable_shortcuts)
                helper?.setTextColor(R.id.tv_left_title_shortcuts,context.getColor(R.color.c_E2E2E2))
            }
        }
    }

}
