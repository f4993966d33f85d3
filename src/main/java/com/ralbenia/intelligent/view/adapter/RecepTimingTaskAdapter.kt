/*
 * Binds timing tasks to rows that show the time and a frequency line labelled as timed on or timed
 * off. Each row switches between a delete-status icon and an on/off switch depending on
 * deleteMode. Presses on the switch go to the listener set through setOnButtonClickListener,
 * together with the row position. setDeleteMode only changes the flag, so rows show the new mode
 * only after notifyDataSetChanged runs, either here when isNotify is true or from the caller.
 */
package com.ralbenia.intelligent.view.adapter

import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger

class RecepTimingTaskAdapter(data: MutableList<TimingTaskDto>?) : BaseQuickAdapter<TimingTaskDto,BaseViewHolder>(R.layout.item_receptacles_timing_task,data){
    /**
     * Stays null until setOnButtonClickListener runs; presses before then are still consumed, but
     * nobody is told.
     */
    private var onButtonClickListener:((position:Int)->Unit)?=null
    var deleteMode : Boolean=false
        private set
    init {
        addChildClickViewIds(R.id.iv_delete_status)
    }

    override fun convert(holder: BaseViewHolder, item: TimingTaskDto) {
        // A type of 1 picks the timed-on label; any other value, 0 included, picks timed-off.
        var title = ContextCompatUtils.getString2(if(item.type == 1) R.string.timed_on else R.string.time_off)
        holder.setText(R.id.tv_time,item.time)
            .setText(R.id.tv_frequency,"$title："+item.frequencyContent)
        // These two calls keep the delete icon and the switch mutually exclusive: exactly one is
        // shown for each mode.
        holder.setGone(R.id.iv_delete_status,!deleteMode)
        holder.setGone(R.id.sb_recptacles,deleteMode)
        if(deleteMode){
            holder.setImageResource(R.id.iv_delete_status,if (item.isDeleteStatus) R.mipmap.icon_task_deleted else R.mipmap.icon_task_undelete)
        }else{
            // The checked state always comes from item.isOpen, so the switch only changes when the
            // data changes and the row rebinds.
            holder.getView<SwitchButton>(R.id.sb_recptacles).isChecked = item.isOpen
            holder.getView<SwitchButton>(R.id.sb_recptacles).setOnPressInterceptListener {
                //拦截switchbutton事件，把事件交给父item
                onButtonClickListener?.let { it(holder.layoutPosition) }
                // Returning true consumes the press, so the switch never toggles itself.
                true
            }
        }


    }

    fun setDeleteMode(isDelete : Boolean, isNotify : Boolean = false){
        Logger.d("----------------------:  setDataStatus")
        deleteMode = isDelete
        if(isNotify){
            notifyDataSetChanged()
        }
    }
    fun setOnButtonClickListener(block: (position:Int)->Unit){
        Logger.d("----------------------:  setOnButtonClickListener")
        this.onButtonClickListener = block
    }
}
