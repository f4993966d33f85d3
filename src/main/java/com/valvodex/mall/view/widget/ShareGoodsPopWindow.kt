/*
 * Builds a two-screen share popup for one product: the first screen offers a WeChat mini-program
 * share, a poster and cancel, and the second shows a poster layout with image, prices, title and
 * QR code that can be shared as a picture. bindGoods should run before any click, because the
 * click handlers read the skuId and image URL back from view tags it sets. switchShareMode toggles
 * the two view groups and the title, and the poster path reaches it through enterScreenshotMode.
 * The optional callback gets a code for each action: 0 for the mini-program share, 1 on entering
 * poster mode, 2 for a picture sent to a friend and 3 for a picture sent to moments.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.MallImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setVisibleState
import com.base.module_common.util.WeChatUtil
import com.valvodex.mall.R
import com.valvodex.model.mall.ShareInfoBean
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import razerdp.basepopup.BasePopupWindow

/**
 * One listener serves every clickable view; onClick compares the clicked view with the stored
 * fields to choose the action.
 */
class ShareGoodsPopWindow(context: Context) : BasePopupWindow(context),
    View.OnClickListener {
    private var titleText: TextView? = null
    private var wechatFriendText: TextView? = null
    private var posterText: TextView? = null
    private var cancelText: TextView? = null
    private var wechatFriendSecondText: TextView? = null
    private var wechatCircleText: TextView? = null
    private var savePicText: TextView? = null
    private var holderView: View? = null
    private var callback: ((Int)->Unit)?=null

    //第一屏
    private var firstGroup: Group? = null

    //第二屏
    private var secondGroup: Group? = null
    private var mainImage: ImageView? = null
    private var firstPriceText: TextView? = null
    private var secondPriceText: TextView? = null
    private var goodsTitleText: TextView? = null
    private var qrCodeImage: ImageView? = null
    private var screenshotLayout: ConstraintLayout? = null

    /**
     * The same options are shared by every image load here: RGB_565 decoding uses two bytes per
     * pixel instead of four, and one grey shape serves as both placeholder and error image.
     */
    private val requestOptions: RequestOptions =
        RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)

    init {
        // Inflating and binding in init means every view field is set once the constructor
        // returns.
        setContentView(onCreateContentView())
    }

    private fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popwindow_share_goods)
        screenshotLayout = view.findViewById(R.id.cl_screenshot)
        titleText = view.findViewById(R.id.tv_tit)
        wechatFriendText = view.findViewById(R.id.tv_wechat_friend)
        posterText = view.findViewById(R.id.tv_poster)
        cancelText = view.findViewById(R.id.tv_cancel)
        wechatFriendSecondText = view.findViewById(R.id.tv_wechat_friend_second)
        wechatCircleText = view.findViewById(R.id.tv_wechat_friend_circle)
        savePicText = view.findViewById(R.id.tv_save_pic)
        holderView = view.findViewById(R.id.view_holder)
        firstGroup = view.findViewById(R.id.gp_first)
        secondGroup = view.findViewById(R.id.gp_second)
        mainImage = view.findViewById(R.id.iv_main)
        firstPriceText = view.findViewById(R.id.tv_first_price)
        secondPriceText = view.findViewById(R.id.tv_second_price)
        goodsTitleText = view.findViewById(R.id.tv_goods_tit)
        qrCodeImage = view.findViewById(R.id.iv_qrcode)
        // holderView is among the listened views, so a tap on it reaches the dismiss branch of
        // onClick; the image and price views get no listener.
        setViewClickListener(this, holderView, wechatFriendText, posterText, cancelText, wechatFriendSecondText, wechatCircleText, savePicText)
        return view!!
    }

    /**
     * Returns the popup itself so it can be chained with bindGoods before showing.
     */
    fun setOnItemClickListener(callback: ((Int) -> Unit)?): ShareGoodsPopWindow{
        this.callback = callback
        return this
    }

    //进入到图片分享模式
    private fun enterScreenshotMode(){
        // Both outcomes of the share-info request in onClick end here, so the poster screen opens
        // even when that request fails and keeps the QR image from bindGoods.
        screenshotLayout?.setVisibleState(true)
        switchShareMode(true)
        callback?.invoke(1)
    }

    fun bindGoods(
        skuId: String,
        mainImg: String?,
        firstPrice: String,
        secondPrice: String,
        goodsTit: String,
        qrImg: String
    ): ShareGoodsPopWindow {
        // The tags carry data for later clicks: titleText holds the skuId, read back with
        // "as String", and mainImage the image URL, read back with "as? String".
        titleText?.tag = skuId
        mainImage?.let {
            Glide.with(it.context).load(mainImg).apply(requestOptions).into(it)
            it.tag = mainImg
        }
        firstPriceText?.text = firstPrice
        secondPriceText?.let {
            it.text = secondPrice
            // OR-ing keeps the view's existing paint flags and adds only the strike-through.
            it.paint.flags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        goodsTitleText?.let {
            it.text = goodsTit
            it.tag = goodsTit
        }
        qrCodeImage?.let {
            Glide.with(it.context).load(qrImg).apply(requestOptions).into(it)
        }
        return this
    }

    //分享到微信
    private fun shareToWeChat() {
        // The skuId cast needs bindGoods to have set its tag; a missing image URL skips sharing.
        val mainImgUrl = (mainImage?.tag as? String) ?: return
        val skuIds = (titleText?.tag as String)
        // An empty image URL or an empty skuId ends the share without loading anything.
        if(mainImgUrl == ""){
            return
        }
        if(skuIds == ""){
            return
        }
        //下载网络图片
        Glide.with(context).asBitmap().override(400).load(mainImgUrl).into(object : SimpleTarget<Bitmap?>() {
            override fun onResourceReady( resource: Bitmap,transition: Transition<in Bitmap?>?) {
                // A recycled bitmap can no longer be drawn, so it is skipped instead of being
                // passed to the share call.
                if (!resource.isRecycled) {
                    WeChatUtil.shareMiniProgram(
                        context,
                        skuIds,
                        goodsTitleText?.text.toString(),
                        resource,
                        false
                    )
                }
            }
        })
    }

    /**
     * With true the title uses the share_picture_to string and only secondGroup is visible; with
     * false the title returns to share_to and only firstGroup shows.
     */
    fun switchShareMode(isShowImg: Boolean) {
        titleText?.text = ContextCompatUtils.getString2(
            if (isShowImg) R.string.share_picture_to else R.string.share_to
        )
        firstGroup?.setVisibleState(!isShowImg)
        secondGroup?.setVisibleState(isShowImg)
    }

    override fun onClick(v: View?) {
        if(v == holderView){
            dismiss()
        }else if(v == wechatFriendText){
            // The callback fires first; the share itself finishes later in Glide's target.
            callback?.invoke(0)
            shareToWeChat()
            dismiss()
        }else if(v == posterText){
            val skuIds = (titleText?.tag as String)
            // The tag must be numeric text for toLong; for example, "1024" becomes 1024L for the
            // share-info request.
            MallImpl().getShareInfo(skuIds.toLong()).subscribe(object : RxSubscriber<ShareInfoBean>(){
                override fun onSuccess(bean: ShareInfoBean?) {
                    qrCodeImage?.let {
                        // On success the QR image from bindGoods is replaced by the returned
                        // shareImg.
                        Glide.with(it.context).load(bean?.shareImg).apply(requestOptions).into(it)
                    }
                    enterScreenshotMode()
                }
                override fun onError(ex: ResponseThrowable?) {
                    enterScreenshotMode()
                }
            })
        }else if(v == wechatFriendSecondText){
            callback?.invoke(2)
            // A plain white background is set just before the capture so the bitmap gets a solid
            // backdrop, and the rounded shape is restored right after; only the last shareImage
            // argument differs from the moments branch.
            screenshotLayout?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
            val bp = ImageUtils.view2Bitmap(screenshotLayout)
            screenshotLayout?.background = ContextCompatUtils.getDrawable(R.drawable.shape_r10_ffffff)
            WeChatUtil.shareImage(BaseApplication.getAppContext()!!, bp!!, 0)
            dismiss()
        }else if(v == wechatCircleText){
            callback?.invoke(3)
            screenshotLayout?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
            val bp = ImageUtils.view2Bitmap(screenshotLayout)
            screenshotLayout?.background = ContextCompatUtils.getDrawable(R.drawable.shape_r10_ffffff)
            WeChatUtil.shareImage(BaseApplication.getAppContext()!!, bp!!, 1)
            dismiss()
        }else if(v == savePicText){

        }else if(v == cancelText){
            // On the first screen cancel runs dismiss(); on the picture screen it only goes back to the
            // options.
            if(firstGroup?.visibility == View.VISIBLE){
                dismiss()
            }else{
                screenshotLayout?.setVisibleState(false)
                switchShareMode(false)
            }
        }
    }

    companion object

    interface OnItemClickListener
}
