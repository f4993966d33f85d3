/*
 * Binds authorization scope entries to the rows of the detail list, drawing each row one of two
 * ways according to one mode flag shared by all rows. The activity fills it with updateData,
 * switches the mode with changeMode, reads entries with getItemData and drops them with remove.
 * Row clicks report the row's current adapter position to the optional listener.
 */
package com.zenlanex.smart.gzlminiapp.core.more

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView

class  GZLMoreAuthInfoDetailAdapter(val miniApp: MiniApp?, val listener: OnItemClickListner? = null)
        : RecyclerView.Adapter<GZLMoreAuthInfoDetailAdapter.GZLMoreAuthInfoDetailVH>() {
    private val mData = mutableListOf<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean>()
    private var mIsInfoMode: Boolean = true

    class GZLMoreAuthInfoDetailVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val mIcon: GZLSimpleImageView = itemView.findViewById(R.id.miniapp_iv_authinfo_list_item_icon)
        private val mTitle: TextView = itemView.findViewById(R.id.miniapp_tv_authinfo_list_item_content)

        /**
         * Every branch writes both the icon and the title, so a recycled row never keeps the
         * previous entry's image or text. Info mode shows the scope's icon tinted with the theme
         * color, or an empty image when it has none; manage mode shows the delete icon.
         */
        fun render(miniApp: MiniApp?, data: GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean, isInfoMode: Boolean) {
            if(isInfoMode) {
                data.icon?.let { icon ->
                    GZLGlide.load(mIcon, icon)
                    mIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b1_n1))
                } ?: run {
                    GZLGlide.clear(mIcon)
                    mIcon.setImageDrawable(null)
                }
            } else {
                GZLGlide.clear(mIcon)
                mIcon.setImageResource(R.drawable.ic_miniapp_authinfo_del)
            }
            data.i18nCode?.let{
                mTitle.text= GZLMiniAppUtil.getLangStringByKey(miniApp, it)
            } ?: run {
                mTitle.text = ""
            }
        }
    }

    interface OnItemClickListner {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GZLMoreAuthInfoDetailVH {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_miniapp_setting_authinfo_list, parent, false)
        return GZLMoreAuthInfoDetailVH(itemView)
    }

    /**
     * Without a listener, rows get no click handler at all.
     */
    override fun onBindViewHolder(holder: GZLMoreAuthInfoDetailVH, position: Int) {
        holder.render(miniApp, mData[position], mIsInfoMode)
        listener?.let {
            holder.itemView.setOnClickListener {
                // read the position at click time, items may have been removed since binding
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(currentPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the rows; the whole list is then redrawn.
     */
    fun updateData(list: List<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the removed row animates out, and the rows after it move up one place; removing
     * position 1 from [A, B, C] moves C from position 2 to 1.
     */
    fun remove(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Throws for any position outside 0 until itemCount.
     */
    fun getItemData(position: Int): GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean {
        return mData[position]
    }

    /**
     * All rows are rebound because every row's icon depends on the mode.
     */
    fun changeMode(isInfoMode: Boolean) {
        mIsInfoMode = isInfoMode
        notifyDataSetChanged()
    }
}
