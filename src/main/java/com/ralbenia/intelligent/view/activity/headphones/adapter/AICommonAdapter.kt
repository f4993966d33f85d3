/*
 * Shows a small set of AI feature cards, choosing one card layout for the whole list by its size
 * (1, 3, or the two-card layout for any other count). When there is more than one card, each
 * card's width is computed from the screen width. A connected flag starts from the device status
 * and changes through setConnected, which rebinds every row; it sets each card's alpha and enabled
 * state. Cards of type 0 show the days since an AI rights record's createTime plus an avatar
 * picked from a stored preference, while other cards show their own image resource. Clicks go to
 * the registered listener by position.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.Utils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.TimeUtils
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.AIData
import com.flyco.roundview.RoundLinearLayout
import com.orhanobut.logger.Logger

class AICommonAdapter(
    private val context: Context,
    private val aiDataList: ArrayList<AIData>,
    private val device: HomeAllBean.DevicesDTO?
) : RecyclerView.Adapter<AICommonAdapter.CommonHolder>() {

    private var itemClickListener: ItemClickListener? = null
    /**
     * This only sets the starting value; afterwards only setConnected changes it, and the device
     * field is not read for it again.
     */
    private var connected: Boolean = device?.status == 2

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        // The layout depends on the list size, not on viewType, so every row uses the same card
        // layout. A list of 2, or of more than 3, gets the two-item layout.
        val view: View = when (aiDataList.size) {
            1 -> LayoutInflater.from(parent.context).inflate(R.layout.ai_part_one_item, parent, false)
            3 -> LayoutInflater.from(parent.context).inflate(R.layout.ai_part_three_item, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.ai_part_two_item, parent, false)
        }
        return CommonHolder(view)
    }

    override fun getItemCount(): Int {
        return aiDataList.size
    }

    @SuppressLint("NotifyDataSetChanged", "StringFormatInvalid", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // The state starts from the device status, where status 2 counts as connected, and follows setConnected.
        //按连接状态区分显示状态
        if (!connected) {
            holder.contentLayout?.alpha = 0.5f
        }else{
            holder.contentLayout?.alpha = 1f
        }
        // A disabled view does not run its click listener on a tap, so disconnected cards do not
        // reach onItemClick.
        holder.contentLayout?.isEnabled = connected

        // Single-card lists keep the width from the layout file; all other lists have the width
        // recomputed on every bind.
        if (aiDataList.size != 1) {
            adjustItemWidth(holder.contentLayout)
        }

        holder.title?.text = aiDataList[position].name
        // Type 0 never uses img. If the device or phone check in bindAccompanyDays fails, this
        // bind leaves desc and icon untouched.
        if (aiDataList[position].type == 0) {
            bindAccompanyDays(holder.desc, connected, holder.icon)
        }else{
            holder.icon?.setImageResource(aiDataList[position].img)
        }


        // The position captured at bind time is passed on, and nothing happens when no listener
        // has been registered.
        holder.contentLayout?.setOnClickListener {
            itemClickListener?.onItemClick(position)
        }
    }

    /**
     * 绑陪伴天数
     */
    fun bindAccompanyDays(
        desc: TextView?,
        isConnect: Boolean,
        icon: ImageView?
    ) {
        // Both conditions must hold, so that a non-AI model or an unsupported phone makes this
        // method a no-op.
        if (DeviceManager.isAiDevice(device?.model) && Utils.isAiSupportedPhone()) {
            //绑定显示陪伴天数
            val aiRightsBean = BtHelper.getAiRightsInfo(device?.model, device?.sn)
            // A missing record, or a createTime of zero or less, leads to the GONE branch below
            // instead of a day count.
            val createTime = if (aiRightsBean?.createTime != null && aiRightsBean.createTime > 0) {
                aiRightsBean
            } else {
                null
            }
            createTime?.let {
                val dayStr = TimeUtils.countDays(System.currentTimeMillis(), it.createTime).toString()
                desc?.text = context.getString(R.string.str_ai_accompanied_day, dayStr)
                desc?.visibility = View.VISIBLE
            } ?: let {
                desc?.visibility = View.GONE
            }
            // The avatar loads whether or not a day count was shown; the connected flag chooses
            // animated or static loading.
            loadAiIcon(isConnect, icon)
        }
    }


    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Views are looked up as nullable, and every use in the adapter goes through a safe call, so a
     * layout missing one of these ids still binds.
     */
    class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView? = itemView.findViewById(R.id.iv_ai_icon)
        val title: TextView? = itemView.findViewById(R.id.tv_ai_title)
        val desc: TextView? = itemView.findViewById(R.id.tv_ai_des)
        val contentLayout: RoundLinearLayout? = itemView.findViewById(R.id.cl_ai_chat)
    }


    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 动态调整宽度
     */
    fun adjustItemWidth(linearLayout: RoundLinearLayout?) {
        val layoutParams = linearLayout?.layoutParams
        // 获取屏幕宽度
        val screenWidth = context.resources.displayMetrics.widthPixels
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.dp6) // 设置适当的间距
        val spacing15 = context.resources.getDimensionPixelOffset(R.dimen.dp15) // 设置适当的间距

        when (aiDataList.size) {
            3 -> {
                // Three columns lose two 6dp gaps and two 15dp margins. For example, with
                // screenWidth 1080 and spacings of 18 and 45 pixels: (1080 - 36 - 90) / 3 = 318.
                layoutParams?.width = (screenWidth - spacing * 2 - spacing15 * 2) / 3  // 3个列表的排列布局
            }
            else -> {
                // Two columns: with the same numbers, (1080 - 18) / 2 - 45 = 531 - 45 = 486.
                layoutParams?.width = (screenWidth - spacing ) / 2 -spacing15   // 2个列表的排列布局
            }
        }

        // Assigning the params back is what makes the view lay out again with the new width.
        linearLayout?.layoutParams = layoutParams
        Logger.d("screenWidth：${screenWidth},width:${layoutParams?.width},spacing:${spacing},spacing15:${spacing15}")
    }


    /**
     * 加载AI图标
     */
    fun loadAiIcon(isShowAnimation: Boolean, icon: ImageView?) {
        // A stored 0, which is also the default when nothing is stored, picks ic_ai_w_main; any
        // other value picks ic_ai_m_main.
        val sex = MMKVUtils.getInt("ai_image_sex_key", 0)
        val resId = if (sex == 0) R.mipmap.ic_ai_w_main else R.mipmap.ic_ai_m_main
        // When connected, the image is loaded through GlideUtil's WebP loader; when disconnected,
        // it is set directly as a static resource.
        if (isShowAnimation) {
            GlideUtil.loadWebpFromResource(context, resId, icon, false)
        }else{
            icon?.setImageResource(resId)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setConnected(isConnect: Boolean) {
        // Every row is rebound so that alpha, enabled state and icon loading follow the new flag.
        this.connected = isConnect
        notifyDataSetChanged()

    }


}
