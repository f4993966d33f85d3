/*
 * Binds flash-sale rows showing the image with rounded corners, title, subtitle, sale price, a
 * struck-through original price and an action button. updateButtonState picks the button label and
 * background from sale status, login state, any existing order and remaining stock. Tapping the
 * button calls navigateToTarget. It uses the same login and order checks to route through ARouter
 * to login, the order detail or the sale detail.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.roundAllCorners
import com.valvodex.mall.R
import com.valvodex.mall.activity.MallPayActivity
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView

class MallSecKillListAdapter(data: MutableList< MallHomeInternalBean.MallHomeSecKillDto>?) : BaseQuickAdapter<
        MallHomeInternalBean.MallHomeSecKillDto,
        BaseViewHolder>(R.layout.item_sec_kill,data) {


    /**
     * 通用RequestOptions
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * 12dp turned into pixels once, on first use, then applied to every image.
     */
    private val cornerRadius: Float by lazy { ContextCompatUtils.dpToPx(12f).toFloat() }

    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.MallHomeSecKillDto) {
        // 1) 图片加载
        val iv = holder.getView<ShapeableImageView>(R.id.iv)
        Glide.with(context)
            .load(item.pic)
            .apply(requestOptions)
            .into(iv)
        // Rounds all four corners of the image view itself, not the loaded bitmap.
        iv.roundAllCorners(cornerRadius)
        // 2) 文本绑定
        holder.setText(R.id.tv_tit, item.name)
            .setText(R.id.tv_sub_tit, item.subTitle)

        // 4) 价格
        item.seckillPrice?.let {
            // A null sale price clears the text so a reused row does not keep the previous item's
            // price.
            holder.setText(R.id.tv_red_price, it.toDouble().formatMoneyString())
        } ?: holder.setText(R.id.tv_red_price, "")
        // 5) 划线价
        holder.getView<TextView>(R.id.tv_gray_price).apply {
            // Visibility is set on every bind because rows are reused; a null original price hides
            // the line.
            visibility = if (item.price != null) View.VISIBLE else View.GONE
            item.price?.let {
                holder.setText(R.id.tv_gray_price, it.toDouble().formatMoneyString())
                // OR keeps the view's other paint flags while adding strike-through.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        // 6) 按钮状态
        val tvBtn = holder.getView<TextView>(R.id.tv_btn)
        // The button state is set on every bind because the sold-out case swaps its background.
        updateButtonState(tvBtn, item)

        // 7) 点击处理
        tvBtn.setOnClickListener { navigateToTarget(item) }
    }


    /**
     * Guests and visitor logins go to the login screen with type 5 and stop. During a sale, an
     * item with a non-empty orderId opens that order's detail marked as coming from a flash sale.
     * Every other case opens the sale detail with the whole item passed along.
     */
    fun navigateToTarget(dto: MallHomeInternalBean.MallHomeSecKillDto) {
        if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()){
            // 未登录
            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
                .withInt("p_login_type", 5)
                .navigation()
            return
        }
        // An item not in a sale, or in a sale without an order, falls through to the detail page.
        if (dto.inTheSecondsKill){
            // 如果是在秒杀中：已购买-显示订单详情，未购买-进入秒杀详情
            val orderNo = dto.orderId
            if (!orderNo.isNullOrEmpty()){  // 已购买
                ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity")
                    .withLong("p_order_id", orderNo.toLong())
                    .withInt("p_pay_from", MallPayActivity.payFromSecKill)
                    .navigation()
                return
            }
        }
        ARouter.getInstance().build("/mall/activities/MallSecKillDetailActivity")
            .withSerializable("p_seckill_dto", dto)
            .navigation()
    }

    /**
     * The orange gradient is reapplied first so a reused button does not keep the pale sold-out
     * background.
     */
    fun updateButtonState(tv: TextView, dto: MallHomeInternalBean.MallHomeSecKillDto) {
        val radius = 18f
        // 恢复背景
        tv.background =  GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                ContextCompatUtils.getColor(R.color.c_FD5F2A),
                ContextCompatUtils.getColor(R.color.c_FD7E50)
            )
        ).apply {
            setCornerRadius(ScreenUtil.dp2px(radius, context).toFloat())
        }

        // Not in a sale gives "will begin". In a sale, guests see "buy immediately" and users with
        // an orderId see "see order". Users without an order see "sold out" when seckillCount is
        // zero or less, else "buy immediately".
        val text = when {
            dto.inTheSecondsKill -> {
                // 秒杀中
                if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                    val orderNo = dto.orderId
                    if (!orderNo.isNullOrEmpty()) {
                        // 已购买
                        ContextCompatUtils.getString2(R.string.seckill_see_order)
                    } else {
                        // 未购买
                        if (dto.seckillCount <= 0) {
                            // 已抢光（未购买）
                            tv.background = GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                intArrayOf(
                                    ContextCompatUtils.getColor(R.color.c_FED1B3),
                                    ContextCompatUtils.getColor(R.color.c_FED1B3)
                                )
                            ).apply {
                                setCornerRadius(ScreenUtil.dp2px(radius, context).toFloat())
                            }
                            ContextCompatUtils.getString2(R.string.seckill_sell_out)
                        } else {
                            // 可购买
                            ContextCompatUtils.getString2(R.string.buy_immediately)
                        }
                    }
                } else {
                    // 未登录
                    ContextCompatUtils.getString2(R.string.buy_immediately)
                }
            }
            else ->
                // 秒杀尚未开始
                ContextCompatUtils.getString2(R.string.seckill_will_begin)
        }

        tv.text = text
    }
}
