/*
 * Binds EQ sound-mode entries to round tiles. Each tile loads an image from the entry's value,
 * shows its label and is coloured by the entry's isSelected flag. A selected tile uses the entry's
 * own selectedColor string as its background, with white text. Other tiles get a fixed grey
 * background and translucent white text. No selection state is kept here; it comes entirely from
 * the beans.
 */
package com.ralbenia.intelligent.view.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.valvodex.model.control.EqRegulationBean.EqSoundModeBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundViewDelegate
import com.orhanobut.logger.Logger

class EqListAdapter(data: MutableList<EqSoundModeBean>? ) : BaseQuickAdapter<EqSoundModeBean, BaseViewHolder>(
    R.layout.adapter_item_eq_default, data){
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, mEqSoundMode: EqSoundModeBean) {
        val eqDefineIv : ImageView = helper.getView(R.id.eq_define_iv )
        // dontAnimate skips Glide's fade, so the image does not re-fade each time the tile is
        // rebound.
        Glide.with( context ).load( mEqSoundMode?.value ).dontAnimate().into( eqDefineIv )
        // The !! throws on a null item, and after it the compiler treats mEqSoundMode as non-null
        // for the checks below.
        helper.getView<TextView>(R.id.eq_define).text = mEqSoundMode!!.label
        if(mEqSoundMode.isSelected){
            val delegate: RoundViewDelegate = helper.getView<RoundRelativeLayout>(R.id.eq_define_rl).delegate
            // Color.parseColor throws IllegalArgumentException when selectedColor is not a
            // parsable colour string such as "#RRGGBB".
            delegate.setBackgroundColor( Color.parseColor(mEqSoundMode.selectedColor) )
            helper.getView<TextView>(R.id.eq_define).setTextColor(context.resources.getColor(R.color.c_ffffff) )
            Logger.d("EqListAdapter selected color--->${mEqSoundMode.selectedColor}")
        }else{
            val delegate: RoundViewDelegate = helper.getView<RoundRelativeLayout>(R.id.eq_define_rl).delegate
            delegate.setBackgroundColor( context.resources.getColor(R.color.c_80666666) )
            helper.getView<TextView>(R.id.eq_define).setTextColor(context.resources.getColor(R.color.c_d9ffffff) )
        }
    }

}
