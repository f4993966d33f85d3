/*
 * Backs a RecyclerView of background choices, with one row per dataList bean plus one trailing row
 * that has a card-number label and its own background. setNewData installs the list, and
 * removeByBgUrl and setModeAndBgUrl edit it in place, then redraw every row. onBindViewHolder uses
 * selectedIndex and each bean's carbgType to decide which row gets the check mark. Clicks reach
 * the OnItemClickListener with the bean, or with null for the trailing row.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.module_common.widget.RoundImageView
import com.valvodex.model.control.NebulaScreenBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView

class ChargingNebulaScreenListAdapter(context: Context
) : RecyclerView.Adapter<ChargingNebulaScreenListAdapter.ViewHolderItem>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var context: Context? =null
    /**
     * The list is held by reference, so removals and additions here also change the list the
     * caller passed to setNewData.
     */
    var dataList: MutableList<NebulaScreenBean> ? =null
    /**
     * Created on the first image bind and reused for later rows.
     */
    var requestOptions:RequestOptions?=null
    /**
     * Zero means no explicit selection, so the bean with carbgType 2 gets the check mark instead.
     */
    var selectedIndex:Int=0

    init {
        this.context = context
    }
    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        if (holder.flContent!=null){
            // Styling depends only on position: with three beans, itemCount is 4, so position 3
            // gets the rounded shape and card label, and positions 0 to 2 show the image.
            holder.flContent?.setBackgroundResource(if (position==itemCount-1) R.drawable.shape_r8_e4e6ea else R.color.c_f8f8f8)
            holder.tvCardNum?.visibility=if (position==itemCount-1) View.VISIBLE else View.GONE
            holder.imgShow?.visibility=if (position==itemCount-1) View.GONE else View.VISIBLE
        }
        if (position<itemCount-1){
            dataList?.get(position)?.apply {
                // A carbgType of 0 loads no picture; any other type loads carbgUrl.
                if (carbgType!=0){
                    //图片
                    if (requestOptions==null){
                        requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(R.color.c_F5F5F5)
                            .error(R.color.c_F5F5F5)
                    }
                    holder.imgShow?.visibility= View.VISIBLE
                    context?.let { holder.imgShow?.let {y-> Glide.with(it).load(carbgUrl).apply(requestOptions!!).into(y) } }
                }
                if (carbgType>0){
                    // For example, selectedIndex 3 checks only the bean whose carbgIndex is 3,
                    // while selectedIndex 0 checks a bean of type 2.
                    if (selectedIndex>0){
                        holder.imgCb?.visibility=if (carbgIndex==selectedIndex) View.VISIBLE else View.GONE
                    }else{
                        holder.imgCb?.visibility=if (carbgType==2) View.VISIBLE else View.GONE
                    }
                }else{
                    holder.imgCb?.visibility=View.GONE
                }
            }
        }else{
            holder.imgCb?.visibility=View.GONE
        }
        // The highlight view follows the check mark, so both appear or vanish together.
        holder.viewBg?.visibility=if (holder.imgCb?.visibility==View.VISIBLE)View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
                if (position<itemCount-1){
                    if (onItemClickListener!=null){
                        onItemClickListener!!.onItemClick(holder.layoutPosition, dataList?.get(position))
                    }
                }else{
                    onItemClickListener?.onItemClick(holder.layoutPosition, item = null)
                }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderItem {
        return ViewHolderItem(LayoutInflater.from(parent.context).inflate(R.layout.item_nebula_screen_bg, parent, false))
    }

    /**
     * Scans from the end and removes only the last bean whose carbgUrl equals bgUrl. It redraws
     * even when nothing matched, and does nothing on a null or empty list.
     */
    fun removeByBgUrl(bgUrl:String?){
        if (dataList?.isNotEmpty()==true) {
            for (index in dataList!!.size-1 downTo 0) {
                if (dataList?.get(index)?.carbgUrl == bgUrl) {
                    dataList?.removeAt(index)
                    break
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing while the list is null or empty. Otherwise mode becomes selectedIndex, and a
     * non-null urlStr either overwrites the URL of the first type-2 bean or appends a new bean
     * built from 2, 0 and urlStr.
     */
    fun setModeAndBgUrl(mode:Int ,urlStr: String?){
        if (dataList?.isNotEmpty()==true){
            selectedIndex=mode
            if (urlStr!=null){
                val item=dataList?.firstOrNull { it.carbgType==2 }
                if (item!=null){
                    item.carbgUrl=urlStr
                }else{
                    if (dataList?.isNotEmpty()==true){
                        dataList?.add(NebulaScreenBean(2, 0, urlStr))
                    }
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // The +1 is the trailing row, so even a null list yields one row.
        return if (!dataList.isNullOrEmpty()) dataList!!.size + 1 else 1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(dataList: MutableList<NebulaScreenBean>?){
        // Null or empty input is ignored, and the previous list stays shown.
        if (!dataList.isNullOrEmpty()){
            this.dataList=dataList
            notifyDataSetChanged()
        }
    }



    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: NebulaScreenBean?)
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var flContent: FrameLayout? = itemView.findViewById(R.id.fl_content)
        var tvCardNum: TextView? = itemView.findViewById(R.id.tv_card_num)
        var imgShow: RoundImageView? = itemView.findViewById(R.id.img_show)
        var imgCb: ImageView? = itemView.findViewById(R.id.img_cb)
        var viewBg: RoundTextView? = itemView.findViewById(R.id.view_bg)


    }


}
