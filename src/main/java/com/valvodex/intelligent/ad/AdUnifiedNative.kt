/*
 * Requests a batch of native ads, picks the first valid text-and-image item and renders it into a
 * caller's container through an inflated layout that has its own close button. loadAd builds the
 * request from the fixed space id and the width and height set earlier through setWidth2 and
 * setHeight2. The SDK then answers through the load listener, which calls showAdInContainer, then
 * createAdView, and that in turn calls bindEventListener. The nativeAd field keeps the current
 * request object until destroy releases it.
 */
package com.valvodex.intelligent.ad

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.Utils
import com.base.module_common.databinding.NativeUnifiedItemImageTextBinding
import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger
import xyz.calretra.amps.ad.unified.AMPSUnifiedNativeAd
import xyz.calretra.amps.ad.unified.AMPSUnifiedNativeLoadEventListener
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedAdEventListener
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedNativeItem
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedPattern
import xyz.calretra.amps.common.AMPSError
import xyz.calretra.amps.config.AMPSRequestParameters

/**
 * Description: ads native
 */
class AdUnifiedNative:IAdFunctionInterface {
    /**
     * Computed once when the object is created.
     */
    private val logTag = "amps_log_tag ${getClassSimpleName()}"


    /**
     * Replaced on each loadAd call and set to null by destroy.
     */
    private var nativeAd: AMPSUnifiedNativeAd?=null // this is ads unified native
    /**
     * Stays 0 unless setWidth2 runs before loadAd, and is passed unchanged into the request.
     */
    private var width: Int = 0 //ads width
    private var height: Int = 0 // ads height


    /**
     * Destroy ad
     */
    fun destroy(){
        // Nulling the field afterwards makes a second destroy call find nothing to release.
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * Ad space id
     */
    fun getSpaceId(): String {
        // The same id is used for every request this class makes.
        return "134228"
    }

    fun createAdView(context: Context, nativeItem: AMPSUnifiedNativeItem, containerFl:ViewGroup, onAdDismissCallBack: (()->Unit)? = null): View {
        // Inflated without a parent, so layout params come from the container when the view is
        // added.
        val binding = NativeUnifiedItemImageTextBinding.inflate(LayoutInflater.from(context))
        val clickableViews = mutableListOf<View>()
        // Only the main image is passed as clickable; the close text and other views are not
        // registered.
        clickableViews.add(binding.adMainImage)
        binding.adCloseText.setOnClickListener {
            // hide ad
            containerFl.visibility = View.GONE
            // The ad view stays inside the hidden container; it is cleared only by the next
            // showAdInContainer.
            onAdDismissCallBack?.invoke()
        }
        //bind event listener
        bindEventListener(nativeItem)
        //load ad main image
        if (!nativeItem.isViewObject) {
            // The main image is fetched only for items that are not view objects; otherwise
            // nothing is loaded here.
            Logger.d("$logTag main image url:${nativeItem.mainImageUrl}")
            GlideUtil.loadWithAllDiskCache(context,nativeItem.mainImageUrl, binding.adMainImage)
        }
        //bind ad to the parent view
        nativeItem.bindAdToRootContainer(context as Activity, binding.adContainer, null, clickableViews)
        // The root is returned after binding; the caller attaches it to the container.
        return binding.root
    }

    /**
     * Load ads
     */
    fun loadAd(context:Context,
               container:ViewGroup?,onClickCallBack: (()->Unit)? = null,
               onLoadFailed:(()->Unit)? = null, onAdDismissCallBack: (()->Unit)? = null,
               onLoadSuccessCallBack: (()->Unit)? = null){

        // Loading runs only off the google_play channel and when isPackageEnableDev is true;
        // otherwise onLoadFailed fires at once and no request is made.
        if ("google_play" == NetWorkHeaderParamUtils.getChannel() || !Utils.isPackageEnableDev()) {
            onLoadFailed?.invoke()
            return
        }
        // 创建原生广告请求对象
        val requestParameters = AMPSRequestParameters.Builder()
            .setSpaceId(getSpaceId())
            .setWidth(width).setHeight(height)
            .setTimeOut(5000) // ms
            .setAdCount(3)
            .build()
        // 创建原生广告对象
        nativeAd = AMPSUnifiedNativeAd(context,requestParameters, object:
            AMPSUnifiedNativeLoadEventListener{
            override fun onAmpsAdLoad(items: MutableList<AMPSUnifiedNativeItem>?) {
                // 加载广告信息成功
                Logger.d("$logTag onAmpsAdLoad ad count:${items?.size}")
                // A null or empty list ends here with neither the success nor the failure
                // callback.
                if (!items.isNullOrEmpty()) {
                    val nativeAdList = items
                    // The first qualifying item goes through showAdInContainer, which clears the
                    // container, and the loop stops there.
                    for (index in nativeAdList.indices) {
                        // Example: with three items where the first is an express ad and the
                        // second is a valid text-image ad, the second is shown and the third is
                        // never checked.
                        val unifiedItem = nativeAdList[index]
                        Logger.d("$logTag onAmpsAdLoad ad pattern: ${unifiedItem?.adPattern}")
                        // check ad if is valiad and is shown by view
                        if (unifiedItem != null
                            && unifiedItem.isValid
                            && !unifiedItem.isExpressAd
                            && unifiedItem.adPattern == AMPSUnifiedPattern.AD_PATTERN_TEXT_IMAGE
                            ) {
                            Logger.d("$logTag onAmpsAdLoad ad is valid and pattern is text image")
                            // With a null container the loop still stops and nothing is shown or
                            // reported.
                            container?.let { showAdInContainer(context, unifiedItem, it,onAdDismissCallBack,onLoadSuccessCallBack) }
                            break
                        }
                    }
                }
            }
            override fun onAmpsAdFailed(error: AMPSError?) {
                // 拉取广告失败
                Logger.d(logTag +" onAmpsAdFailed code:${error?.code}; message:${error?.message}")
                // The only path in the request listener that reports failure; unmatched items give
                // no callback at all.
                onLoadFailed?.invoke()
            }
        }).also {
            // The request starts as soon as the object is built, inside the expression that
            // assigns nativeAd.
            it.loadAd()
        }

    }


    /**
     * Bind event to unified native item
     */
    fun bindEventListener(unifiedItem:AMPSUnifiedNativeItem) {
        // 原生广告事件监听设置
        unifiedItem.setNativeAdEventListener(object : AMPSUnifiedAdEventListener {
            // Clicks are only logged; no caller callback runs from here.
            override fun onADClicked() {
                // 广告点击回调
                Logger.d(logTag+" onADClicked" )
            }

            // Exposure errors are logged only and do not reach onLoadFailed.
            override fun onADExposeError(errorCode: Int, errorMsg: String?) {
                // 广告展示错误回调
                Logger.d(logTag+" onADExposeError code: $errorCode, message: $errorMsg" )
            }

            override fun onADExposed() {
                // 广告曝光回调
                Logger.d(logTag+" onADExposed" )
            }
        })
    }

    /**
     * Set ad width in px
     */
    fun setWidth2(width:Int){
        // Only affects requests built by later loadAd calls.
        this.width = width
    }
    /**
     * Set ad height in px
     */
    fun setHeight2(height:Int){
        this.height = height
    }
    /**
     * Show ads in container
     */
    private fun showAdInContainer(context:Context, item: AMPSUnifiedNativeItem, containerFl: ViewGroup, onAdDismissCallBack: (()->Unit)? = null, onLoadSuccessCallBack: (()->Unit)? = null){
        // Clearing first keeps at most one ad view in the container.
        containerFl.removeAllViews()
        containerFl.addView(createAdView(context,item,containerFl,onAdDismissCallBack))
        // The success callback runs before the container becomes visible.
        onLoadSuccessCallBack?.invoke()
        // This also re-shows a container hidden earlier by the close button.
        containerFl.visibility = View.VISIBLE
    }
}
