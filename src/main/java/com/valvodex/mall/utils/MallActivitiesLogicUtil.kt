/*
 * Turns a mall banner or tab target into a navigation. Content flagged as applet opens a WeChat
 * mini program. Otherwise the type string picks an ARouter route, sometimes after posting an
 * EventBus event. The couponBag type claims coupons through mallImpl, or sends the user to login
 * first. When type is null, a non-null skuId opens product details instead.
 */
package com.valvodex.mall.utils

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.MallImpl
import com.base.module_common.util.WeChatUtil
import com.valvodex.mall.R
import com.valvodex.model.event.MallCategoryEvent
import com.valvodex.model.event.MallMeEvent
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

object MallActivitiesLogicUtil {

    /**
     * Created lazily on the first couponBag claim and then shared by every later caller of this
     * object.
     */
    val mallImpl: MallImpl by lazy { MallImpl() }

    /**
     * 跳转登录页
     */
    fun jumpToLogin() {
        // Used by couponBag when there is no login or only a visitor login.
        ARouter.getInstance()
            .build("/my/activities/LoginStepOneNewActivity")
            .withInt("p_login_type", 4)
            .navigation()
    }

    /**
     * A null bean makes type and skuId null and isApplet false, so the call below does nothing.
     */
    fun jump2Page(bean: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO?, version:String) {
        jump2Page(
            bean?.type,
            bean?.content, bean?.title, bean?.skuId,
            bean?.isApplet == true, version
        )
    }

    /**
     * 商品选项卡跳转
     * @param type: mallIndex 商城首页
     * apptab 商城分类页
     * detail 商品详情 (传商品id)
     * myInfo 我的界面
     * search 搜索 （传搜索标签）
     * link 网页链接 （传跳转url）
     * list 商品分类列表
     * skill 秒杀
     * couponList 优惠券列表
     * appIndex 应用首页
     * couponBag 领取券包
     * activePage 跳转到当前营销活动主页
     */
    fun jump2Page(type:String?, content:String?, title: String?, skuId:Long?, isApplet: Boolean, version: String? = null){
        // A non-null type always wins, and skuId is consulted only when type is null.
        if(type != null){
            // The applet path ignores the type value entirely and always returns when content is
            // non-empty.
            if( isApplet){
                if(!content.isNullOrEmpty()){
                    // The match is case-insensitive but split is case-sensitive. With content
                    // "A<param>B", launchMiniProgramWithUser("B", "A") is called, with the text
                    // after the marker passed first.
                    if(content.contains(WeChatUtil.getAppletIdParam(), true)){
                        val strings = content.split(WeChatUtil.getAppletIdParam())
                       if(strings.size > 1) {
                           strings[1].takeIf { it.isNotEmpty() }?.let {
                               WeChatUtil.launchMiniProgramWithUser(strings[1], strings[0])
                               return
                           }
                       }
                        // Marker present but nothing after it: the whole content is launched as a
                        // path.
                        WeChatUtil.launchMiniProgramPath(content)
                        return
                    }
                        WeChatUtil.launchMiniProgramPath(content)
                    return
                }
            }
            // Every type, even those that never read content (mallIndex, skill, couponList), needs
            // non-empty content to navigate. Applet items with empty content also end here.
            if(TextUtils.isEmpty(content)) return
            // Exceptions are only logged. A non-numeric content in "list" makes toLong throw and
            // the tap does nothing, as does any type with no branch.
            try{
                when(type){
                    "mallIndex" ->{
                        ARouter.getInstance()
                            .build("/mall/activities/MallActivity")
                            .navigation()
                    }
                    "apptab" -> {
                        // apptab and myInfo open the same MallActivity as mallIndex and differ
                        // only by the event posted just before.
                        EventBus.getDefault().post(MallCategoryEvent())
                        ARouter.getInstance()
                            .build("/mall/activities/MallActivity")
                            .navigation()
                    }
                    "detail" -> {
                        ARouter.getInstance()
                            .build("/mall/activities/MallProductDetailsActivity")
                            .withString("p_sku_id", content)
                            .navigation()
                       }
                    "myInfo" -> {
                        EventBus.getDefault().post(MallMeEvent())
                        ARouter.getInstance()
                            .build("/mall/activities/MallActivity")
                            .navigation()
                    }
                    "search" -> {
                        ARouter.getInstance()
                            .build("/mall/activities/MallCategoryFilterActivity")
                            .withString("category_2_filter_keyword", content)
                            .navigation()
                    }
                    "link" -> {
                            ARouter.getInstance()
                                .build("/my/activities/WebViewActivity")
                                .withString("p_webview_tit", if(title != null) title else "")
                                .withString("p_webview_url", content)
                                .withBoolean("p_h5_fixed_tit", true)
                                .navigation()
                    }
                    "list" -> {
                            ARouter.getInstance()
                                .build("/mall/activities/MallCategoryFilterActivity")
                                .withLong("category_2_filter_id", if(content != null) content.toLong() else -1)
                                .withString("category_2_filter_name", if(title != null) title else "")
                                .navigation()
                    }
                    "skill" -> {
                            ARouter.getInstance()
                                .build("/mall/activities/MallSecKillListActivity")
                                .navigation()
                    }
                    "couponList" -> {
                            ARouter.getInstance()
                                .build("/mall/activities/MallCouponActivity")
                                .navigation()
                    }
                    "appIndex" -> {
                        ARouter.getInstance()
                            .build("/app/activities/MainActivity")
                            .navigation()
                    }
                    "couponBag" -> {
                        // Claiming requires a real account; a visitor login is treated like no
                        // login.
                        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                           // If getCouponApply returns null, nothing is subscribed and the user
                           // sees no toast.
                           mallImpl.getCouponApply(content)?.subscribe(object : RxSubscriber<EmptyBean>() {
                                override fun onSuccess(t: EmptyBean?) {
                                    ToastUtils.show(R.string.mall_received_successfully)
                                }
                                override fun onError(ex: ResponseThrowable?) {
                                    // Falls back to an empty toast text when the error or its
                                    // message is missing.
                                    ToastUtils.show(if(ex != null && ex.errorMsg != null) ex.errorMsg else "")
                                }
                            })
                        }else{
                            jumpToLogin()
                        }
                    }
                    "activePage" ->{
                        ARouter.getInstance().build("/mall/activities/MallActivitiesActivity")
                            .withString("p_activity_version", content)
                            .navigation()
                    }
                }
            }catch (e:Exception){
                Logger.d(e.toString())
            }
        }else if(skuId != null){
            // Uses the same route and p_sku_id key as the "detail" type, with the numeric id
            // turned into a string.
            ARouter.getInstance()
                .build("/mall/activities/MallProductDetailsActivity")
                .withString("p_sku_id", skuId.toString())
                .navigation()
        }
    }
}
