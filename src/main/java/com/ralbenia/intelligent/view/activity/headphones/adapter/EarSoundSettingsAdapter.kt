/*
 * Displays a RecyclerView list of EarSoundBean settings rows. Each row's mode picks its layout,
 * and its type picks the title, icon, text and control that get bound. Callers fill the list with
 * setNewData, then patch single rows with updateItemByType or toggleCheckByType, which find the
 * row by type and refresh only that position. A shared enabled flag, set through setItemsEnabled,
 * greys out every row and gates row and switch taps, which go to the item click callback with the
 * row's current layout position. A section header appears on the first row of each run of equal
 * modes.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.valvodex.utils.ContextUtil
import com.base.baseus.widget.button.SwitchButtonKotlin
import com.base.module_common.extension.setTimerClick
import com.base.module_common.util.Logger
import com.valvodex.model.control.EarSoundBean
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundLinearLayout

class EarSoundSettingsAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by every bind; both bind paths also look at the entry before the current
     * one to decide on a header, so the order of items matters.
     */
    val items: MutableList<EarSoundBean> = mutableListOf()

    /**
     * Receives the layout position and the bean on switch or row taps, and is called only while
     * enabled is true.
     */
    private var onItemClickListener: ((position: Int, data: EarSoundBean) -> Unit)? = null

    /**
     * Invoked from the help icon, which only type 4 effect rows show.
     */
    private var onHelpClickListener: ((position: Int, data: EarSoundBean) -> Unit)? = null

    /**
     * When false, icons use disIcon, switches render unchecked, state texts of sound rows are
     * hidden and item taps are ignored; the beans themselves keep their values.
     */
    private var enabled: Boolean = true

    fun setNewData(data: MutableList<EarSoundBean>?){
        // A null or empty list returns early, so the rows already shown stay; otherwise the whole
        // list is replaced and every row is rebound.
        if (data.isNullOrEmpty()){
            return
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 根据类型更新item选中状态
     *
     * @param type item类型
     * @param isCheck 选中状态
     * @param value 选中值
     */
    fun updateItemByType(type: Int, isCheck: Boolean, value: Int = 0){
        Logger.log("TKW notifyItemByType type = $type, isCheck = $isCheck")
        // Only the first row with this type is changed; if no row matches, nothing is refreshed.
        val item = items.firstOrNull {
            it.type == type
        }
        if (item != null){
            item.isCheck = isCheck
            // value defaults to 0, so a call without it overwrites the stored value with 0.
            item.value = value
            notifyItemChanged(items.indexOf(item))
        }
    }

    /**
     * Flips isCheck of the first row with this type and refreshes just that row, leaving value as
     * it is; an unknown type does nothing.
     */
    fun toggleCheckByType(type: Int){
        val item = items.firstOrNull {
            it.type == type
        }
        if (item != null){
            item.isCheck = !item.isCheck
            notifyItemChanged(items.indexOf(item))
        }
    }

    fun setItemsEnabled(enable: Boolean){
        this.enabled = enable
        // All rows are rebound because enabled affects icons, switches and click handling in every
        // holder.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int, data: EarSoundBean) -> Unit){
        onItemClickListener = listener
    }

    fun setOnHelpClickListener(listener: (position: Int, data: EarSoundBean) -> Unit){
        onHelpClickListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row's mode doubles as the view type, so onCreateViewHolder receives 101, 102 or any
        // other mode value.
        return items[position].mode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Mode 101 inflates the effect layout and 102 the sound layout; any other mode gets an
        // empty-message layout that onBindViewHolder leaves unbound.
        if (101 == viewType){
            return ViewHolderEffect(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ear_sound_effect, parent, false)
            )
        } else if(102 == viewType){
            return ViewHolderSound(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ear_sound_sound, parent, false)
            )
        } else {
            return ViewHolderEmpty(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ai_empty_message, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        if (holder is ViewHolderEffect){
            bindEffectHolder(holder, data)
        } else if(holder is ViewHolderSound){
            bindSoundHolder(holder, data)
        }
    }

    fun bindEffectHolder(holder: ViewHolderEffect?, data: EarSoundBean?){
        if (holder == null || data == null){
            return
        }
        // A header is shown on row 0 and on any row whose mode differs from the row above; for
        // modes [101, 101, 102] titles appear at positions 0 and 2 only. Otherwise it is hidden
        // explicitly, because recycled holders keep their old visibility.
        if (holder.layoutPosition == 0){
            holder.titleView?.text = getModeTitle(data.mode)
            holder.titleView?.visibility = View.VISIBLE
        }else if (holder.layoutPosition > 0 && data.mode != items[holder.layoutPosition - 1].mode){
            holder.titleView?.text = getModeTitle(data.mode)
            holder.titleView?.visibility = View.VISIBLE
        } else {
            holder.titleView?.visibility = View.GONE
        }
        holder.titleView?.isEnabled = enabled
        // A zero norIcon or disIcon means no icon; both must be set because the choice between
        // them follows enabled.
        if (data.norIcon == 0 || data.disIcon == 0){
            holder.iconView?.visibility = View.GONE
        } else {
            holder.iconView?.setImageResource(if (enabled) data.norIcon else data.disIcon)
            holder.iconView?.visibility = View.VISIBLE
        }
        holder.contentView?.text = data.content
        holder.contentView?.isEnabled = enabled
        // Type 2 rows show a state text and an arrow instead of a switch and make the whole row
        // clickable; other types use the switch and clear the row listener so a recycled holder
        // does not keep the old one.
        if (data.type == 2){
            // 降噪有二级菜单
            holder.stateView?.visibility = View.VISIBLE
            holder.arrowView?.visibility = View.VISIBLE
            holder.switchView?.visibility = View.GONE

            if (data.isCheck){
                // When checked, the value is formatted into the level string; when unchecked, the
                // closed string is shown.
                holder.stateView?.text = ContextUtil.getAppContext().getString(R.string.noise_reduction_level_tit_two, data.value.toString())
            } else {
                holder.stateView?.text = ContextUtil.getAppContext().getString(R.string.str_has_close)
            }
            holder.layoutContent?.setOnClickListener{
                if (enabled){
                    // layoutPosition is read when the tap happens, not at bind time, so the
                    // callback gets the row's current position.
                    onItemClickListener?.invoke(holder.layoutPosition, data)
                }
            }
        } else {
            holder.stateView?.visibility = View.GONE
            holder.arrowView?.visibility = View.GONE
            holder.switchView?.visibility = View.VISIBLE
            // While disabled the switch always shows off, and data.isCheck is left unchanged.
            holder.switchView?.isChecked = if (enabled) data.isCheck else false
            holder.layoutContent?.setOnClickListener(null)
        }
        // The switch listener is set for every type, including type 2, where the switch is hidden.
        holder.switchView?.setOnClickListener {
            if (enabled){
                onItemClickListener?.invoke(holder.layoutPosition, data)
            }
        }
        holder.helpIconView?.apply {
            // 仅类型4显示帮助图标
            visibility = if (data.type == 4) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTimerClick {
                onHelpClickListener?.invoke(holder.layoutPosition, data)
            }
        }
    }

    fun bindSoundHolder(holder: ViewHolderSound?, data: EarSoundBean?){
        if (holder == null || data == null){
            return
        }
        // Same header rule as bindEffectHolder: a title appears only where the mode changes from
        // the previous row.
        if (holder.layoutPosition == 0){
            holder.titleView?.text = getModeTitle(data.mode)
            holder.titleView?.visibility = View.VISIBLE
        }else if (holder.layoutPosition > 0 && data.mode != items[holder.layoutPosition - 1].mode){
            holder.titleView?.text = getModeTitle(data.mode)
            holder.titleView?.visibility = View.VISIBLE
        } else {
            holder.titleView?.visibility = View.GONE
        }
        holder.titleView?.isEnabled = enabled
        if (data.norIcon == 0 || data.disIcon == 0){
            holder.iconView?.visibility = View.GONE
        } else {
            holder.iconView?.setImageResource(if (enabled) data.norIcon else data.disIcon)
            holder.iconView?.visibility = View.VISIBLE
        }
        holder.contentView?.text = data.content
        holder.contentView?.isEnabled = enabled

        // Types 6, 5 and 7 show a state text with an arrow, type 8 shows only a switch, and any
        // other type shows only the arrow; in the first three the state text is hidden again while
        // disabled.
        if (data.type == 6){
            holder.stateView?.visibility = View.VISIBLE
            holder.arrowView?.visibility = View.VISIBLE
            holder.switchView?.visibility = View.GONE

            if (data.isCheck){
                // A checked type 6 row shows its value with a dB suffix; for example, value 30
                // gives "30dB".
                holder.stateView?.text = "${data.value}dB"
            } else {
                holder.stateView?.text = ContextUtil.getAppContext().getString(R.string.str_has_close)
            }
            holder.stateView?.visibility = if (enabled) View.VISIBLE else View.GONE
        } else if(data.type == 5){
            holder.stateView?.visibility = View.VISIBLE
            holder.arrowView?.visibility = View.VISIBLE
            holder.switchView?.visibility = View.GONE

            // Type 5 picks between the timed_on and time_off strings by isCheck.
            holder.stateView?.text = ContextUtil.getAppContext().getString(if (data.isCheck) R.string.timed_on else R.string.time_off)
            holder.stateView?.visibility = if (enabled) View.VISIBLE else View.GONE
        } else if(data.type == 7){
            holder.stateView?.visibility = View.VISIBLE
            holder.arrowView?.visibility = View.VISIBLE
            holder.switchView?.visibility = View.GONE

            // Type 7 shows the raw integer value.
            holder.stateView?.text = data.value.toString()
            holder.stateView?.visibility = if (enabled) View.VISIBLE else View.GONE
        } else if (data.type == 8){
            holder.stateView?.visibility = View.GONE
            holder.arrowView?.visibility = View.GONE
            holder.switchView?.visibility = View.VISIBLE
            holder.switchView?.isChecked = if (enabled) data.isCheck else false
        } else {
            holder.stateView?.visibility = View.GONE
            holder.switchView?.visibility = View.GONE
            holder.arrowView?.visibility = View.VISIBLE
        }
        // The arrow drawable follows enabled for all types, even when the arrow is hidden.
        holder.arrowView?.setImageResource(if (enabled) R.drawable.content_arrow_right_v2 else R.drawable.content_arrow_right_dis_v2)
        holder.switchView?.setOnClickListener {
            if (enabled){
                onItemClickListener?.invoke(holder.layoutPosition, data)
            }
        }
        // Unlike effect rows, every sound row gets a row click listener, so a tap anywhere on it
        // is forwarded while enabled.
        holder.layoutContent?.setOnClickListener{
            if (enabled){
                onItemClickListener?.invoke(holder.layoutPosition, data)
            }
        }
    }

    // 101: 音效, 102: 声音
    fun getModeTitle(mode: Int): String{
        // Any mode other than 101 or 102 yields an empty title.
        return when(mode){
            101 -> ContextUtil.getAppContext().getString(R.string.str_ear_effect)
            102 -> ContextUtil.getAppContext().getString(R.string.str_ear_sound)
            else -> {""}
        }
    }

    /**
     * Views are looked up once per holder and typed as nullable, so bind code uses safe calls and
     * skips any view missing from the inflated layout.
     */
    class ViewHolderEffect(itemView: View): RecyclerView.ViewHolder(itemView){
        val iconView: ImageView? = itemView.findViewById(R.id.iv_icon)
        val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        val contentView: TextView? = itemView.findViewById(R.id.tv_content)
        val switchView: SwitchButtonKotlin? = itemView.findViewById(R.id.sw_check)
        val stateView: TextView? = itemView.findViewById(R.id.tv_state)
        val arrowView: ImageView? = itemView.findViewById(R.id.iv_arrow)
        val layoutContent: RoundLinearLayout? = itemView.findViewById(R.id.layout_content)
        /**
         * Only the effect layout has the help icon.
         */
        val helpIconView: ImageView? = itemView.findViewById(R.id.iv_help)
    }

    class ViewHolderSound(itemView: View): RecyclerView.ViewHolder(itemView){
        val iconView: ImageView? = itemView.findViewById(R.id.iv_icon)
        val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        val contentView: TextView? = itemView.findViewById(R.id.tv_content)
        val switchView: SwitchButtonKotlin? = itemView.findViewById(R.id.sw_check)
        val stateView: TextView? = itemView.findViewById(R.id.tv_state)
        val arrowView: ImageView? = itemView.findViewById(R.id.iv_arrow)
        val layoutContent: RoundLinearLayout? = itemView.findViewById(R.id.layout_content)
    }

    /**
     * Holder for rows whose mode is neither 101 nor 102; nothing is bound to it.
     */
    class ViewHolderEmpty(itemView: View): RecyclerView.ViewHolder(itemView)
}
