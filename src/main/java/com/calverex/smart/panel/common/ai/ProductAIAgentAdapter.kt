/*
 * Binds a fixed list of agent beans to RecyclerView rows showing an icon and a name. Every row
 * draws its icon and name at one shared alpha, 0.3 at first. Changing that alpha rebinds all rows.
 * Row clicks go to the single registered listener, if one is set.
 */
package com.calverex.smart.panel.common.ai

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.panel.commons.R

class ProductAIAgentAdapter(private val context: Context?, private val aiInfoList: List<ProductAIAgentInfoBean>) :
   RecyclerView.Adapter<ProductAIAgentAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(data: ProductAIAgentInfoBean)
    }

    private var itemClickListener: ItemClickListener? = null
    /**
     * Used by every bind, so a new value only shows once rows are rebound.
     */
    private var imageAlpha = 0.3f

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val ivAI: SimpleDraweeView = view.findViewById(R.id.ivAI)
        val tvAIName: TextView = view.findViewById(R.id.tvAIName)
        val aiRoot: View = view.findViewById(R.id.aiRoot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val likeGoodsAdapterView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_ai_info,
            parent, false
        )
        return ViewHolder(likeGoodsAdapterView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = aiInfoList[position]
        holder.tvAIName.text = data.name
        // A blank icon clears the image so that a recycled holder does not keep the previous row's
        // icon.
        if(!TextUtils.isEmpty(data.icon)){
            holder.ivAI.setImageURI(data.icon)
        } else {
            holder.ivAI.setImageURI(null as String?)
        }
        holder.tvAIName.alpha = imageAlpha
        holder.ivAI.alpha = imageAlpha
        // The lambda captures this row's bean; with no listener set, a click does nothing.
        holder.aiRoot.setOnClickListener {
            itemClickListener?.onItemClick(data)
        }
    }

    override fun getItemCount(): Int {
        return aiInfoList.size
    }

    fun updateImageAlpha(alpha: Float) {
        this.imageAlpha = alpha
        // Rebinds the whole list because the alpha applies to every row.
        this.notifyDataSetChanged()
    }
}
