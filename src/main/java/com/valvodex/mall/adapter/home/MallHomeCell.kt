/*
 * Base class for mall home-page cells inside a DelegateAdapter. Subclasses override onBind to fill
 * a row and reuse the shared Glide options, the title and icon binding, and the click routing
 * defined here. The jumpBy* helpers pull type, content, title, sku id and applet flag out of
 * different bean shapes and pass them to jump2Page. jump2Page chooses the action by the type
 * string: an ARouter route, an EventBus event, a mini-program launch or a coupon request.
 * getPicOriginPosition counts, on Dispatchers.Default, how many items up to the holder's position
 * have itemType 1, 21 or 23.
 */
package com.valvodex.mall.adapter.home

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.util.WeChatUtil
import com.valvodex.mall.R
import com.valvodex.mall.activity.MallActivity
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.mall.utils.MallActivitiesLogicUtil
import com.valvodex.model.event.MainPageIndexEvent
import com.valvodex.model.event.MallCategoryEvent
import com.valvodex.model.event.MallMeEvent
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

abstract class MallHomeCell: DelegateAdapter.Cell {

    /**
     * Read from BaseApplication once, when the cell is constructed.
     */
    var appContext: Context = BaseApplication.appContext!!

    /**
     * Shared by every image bindTitleAndIcons loads. Images decode as RGB_565, load at original
     * size and get 5dp rounded corners. Placeholder and error both use the same grey shape.
     */
    val imageOptions: RequestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_r5_f5f5f5)
            .error(R.drawable.shape_r5_f5f5f5)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .transform(RoundedCorners(
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5)))

    /**
     * Does nothing by default, so a subclass that shows content must override it.
     */
    open fun onBind(holder: BaseViewHolder?, parentAdapter: DelegateAdapter, baseActivity: BaseActivity<*, *>?, self: MultiItemEntity) {

    }

    /**
     * Returns null when the adapter has no items. Otherwise it returns a count, not an index: an
     * item at the holder's position that matches is included.
     */
    suspend fun getPicOriginPosition(holder: BaseViewHolder, parentAdapter: DelegateAdapter): Int? {
        return withContext(Dispatchers.Default) {
            if (parentAdapter.itemCount < 1) {
                return@withContext null
            }
            // A mutable Int holder, so the count built inside the safeCall lambda can be read back
            // afterwards.
            val picPosition = Ref.IntRef()
            this.safeCall {
                countPicItems(holder, parentAdapter, picPosition)
            }
            picPosition.element
        }
    }

    private fun countPicItems(holder: BaseViewHolder?, parentAdapter: DelegateAdapter, picPosition: Ref.IntRef) {
        //统计从第一项到当前位置为止的图片类模块数量
        val startIndex = holder?.layoutPosition ?: 0
        // The range is inclusive of startIndex. Example: layoutPosition 3 with item types 1, 5,
        // 21, 7 gives a count of 2. A null holder checks only item 0.
        for (j in 0..startIndex) {
            if ((parentAdapter.getItem(j).itemType == 1)
                || (parentAdapter.getItem(j).itemType == 21)
                || (parentAdapter.getItem(j).itemType == 23)) {
                picPosition.element ++
            }
        }
    }

    /**
     * Only the sku id is passed and type is null, so this always takes the product-detail branch
     * of jump2Page, or does nothing when skuId is null.
     */
    fun jumpByContent(bean: MallCategoryFilterBean.ContentDTO?) {
        jump2Page(null, null, null, bean?.skuId,false)
    }

    fun jumpByDataItem(bean: MallHomeInternalBean.DataDTO?) {
        jump2Page(bean?.type, bean?.content, bean?.title, bean?.skuId, bean?.isApplet == true)
    }

    fun jumpBySku(bean: MallHomeInternalBean.SkuDto?) {
        jump2Page(null, null,null, bean?.skuId,false)
    }

    /**
     * No sku id is passed, so a null moreType makes jump2Page return without navigating.
     */
    fun jumpByMore(bean: MallHomeInternalBean?) {
        jump2Page(bean?.moreType, bean?.moreContent, bean?.title,null,false)
    }

    fun jump2Page(type: String?, content: String?, title: String?, skuId: Long?, isApplet: Boolean) {

        //没跳转字段 则只存在sku
        if (type == null) {
            // A null skuId here means nothing happens at all.
            skuId?.let {
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .withString("p_sku_id", skuId.toString()).navigation()
            }
            return
        }

        // 小程序内容需要使用小程序打开
        if (isApplet) {
            // An applet item with null or empty content returns without launching anything.
            if (!content.isNullOrEmpty()) {
                // The contains check ignores case, but the split below matches case exactly. For
                // content A + param + B, the launch is launchMiniProgramWithUser(B, A). If nothing
                // follows the param, the whole string is launched as a path.
                if (content.contains(WeChatUtil.getAppletIdParam(), true)) {
                    val appletContens = content.split(WeChatUtil.getAppletIdParam())
                    if (appletContens.size > 1 && appletContens[1].isNotEmpty()) {
                        WeChatUtil.launchMiniProgramWithUser(appletContens[1], appletContens[0])
                    } else {
                        WeChatUtil.launchMiniProgramPath(content)
                    }
                } else {
                    WeChatUtil.launchMiniProgramPath(content)
                }
                return
            }
            return
        }

        // This check runs before the when, so every type below, including mallIndex and appIndex,
        // needs non-empty content. A type that matches no branch is silently ignored.
        if (TextUtils.isEmpty(content)) {
            return
        }

        when (type) {
            "mallIndex" -> {
            ARouter.getInstance().build("/mall/activities/MallActivity")
                .navigation()
            }

            "link" -> {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", title ?: "")
                    .withString("p_webview_url", content)
                    .navigation()
            }

            "detail" -> {
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .withString("p_sku_id", content)
                    .navigation()
            }

            "appIndex" -> {
                // Posts index 0 to the main page, then closes the MallActivity that AppManager
                // finds, returning to the app's main screen.
                EventBus.getDefault().post(MainPageIndexEvent(0))
                AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MallActivity::class.java))
            }

            "apptab" -> {
                EventBus.getDefault().post(MallCategoryEvent())
            }

            "skill" -> {
                ARouter.getInstance().build("/mall/activities/MallSecKillListActivity")
                    .navigation()
            }

            "search" -> {
                ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity")
                    .withString("category_2_filter_keyword", content)
                    .navigation()
            }

            "list" -> {
                this.safeCall {
                    // content is parsed with toLong, so it must be numeric text for this branch to
                    // navigate.
                    navigateCategoryFilter(content, title)
                }
            }

            "couponList" -> {
                ARouter.getInstance().build("/mall/activities/MallCouponActivity")
                    .navigation()
            }

            "myInfo" -> {
                EventBus.getDefault().post(MallMeEvent())
            }

            "couponBag" -> {
                // Visitors count as not logged in and are sent to the login screen with login type
                // 3 instead.
                if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                    // The coupon request uses content as its id. On success a fixed toast is
                    // shown; on error the server's message is shown, or an empty string when there
                    // is none.
                    MallActivitiesLogicUtil.mallImpl.getCouponApply(content ?: "")?.subscribe(object : RxSubscriber<EmptyBean>() {
                        override fun onSuccess(count: EmptyBean?) {
                            ToastUtils.show(R.string.mall_received_successfully)
                        }
                        override fun onError(e: ResponseThrowable?) {
                            val errorMsg = e?.errorMsg ?: ""
                            ToastUtils.show(errorMsg)
                        }
                    })
                } else {
                    ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
                        .withInt("p_login_type", 3).navigation()
                }
            }

            "activePage" -> {
                // Opens the activity page first and then reports the exposure, both keyed by the
                // same content value.
                ARouter.getInstance()
                    .build("/mall/activities/MallActivitiesActivity")
                    .withString("p_activity_version", content)
                    .navigation()

                BuriedPointUtils.reportMallActivityExposure(content)
            }
        }
    }
    companion object {

        /**
         * Kept private in the companion and reached only from the "list" branch. A null id becomes
         * -1 and a null title becomes an empty string.
         */
        private fun navigateCategoryFilter(skuId: String?, tit: String?) {
            ARouter.getInstance()
                .build("/mall/activities/MallCategoryFilterActivity")
                .withLong("category_2_filter_id", skuId?.toLong() ?: -1L)
                .withString("category_2_filter_name", tit ?: "")
                .navigation()
        }
    }

    fun bindTitleAndIcons(item: MallHomeInternalBean, holder: BaseViewHolder, bean: MallHomeInternalBean, baseActivity: BaseActivity<*, *>?) {
        // Icons load only when the title is non-empty and an activity is available. Slot 0 fills
        // the left image and slot 1 the right. With an empty title only the title view is hidden,
        // and the icon views keep whatever they last showed.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tit, item.title)
            holder.setGone(R.id.tit, false)
            bean.icon?.let {
                baseActivity?.let { activity ->
                    Glide.with(activity)
                        .load(it[0]?.url)
                        .apply(imageOptions)
                        .into(holder.getView<ImageView>(R.id.iv_left))
                    Glide.with(activity)
                        .load(it[1]?.url)
                        .apply(imageOptions)
                        .into(holder.getView<ImageView>(R.id.iv_right))
                }

            }
        } else {
            holder.setGone(R.id.tit, true)
        }
    }
}
