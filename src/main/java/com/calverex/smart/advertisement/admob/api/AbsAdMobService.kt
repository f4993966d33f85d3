/*
 * Declares the general AdMob service, where every operation is keyed by a posCode string. Config
 * is fetched asynchronously through IAdMobConfigCallback. Views are built with an IAdMobListener.
 * Config updates are pushed to listeners registered for a posCode. The remaining members cover the
 * UMP consent guide, consent status and the privacy options form.
 */
package com.calverex.smart.advertisement.admob.api

import android.content.Context
import android.view.View
import com.calverex.smart.advertisement.admob.api.bean.AdBannerSizeStrategy
import com.calverex.smart.advertisement.admob.api.bean.AdMobConfigCache
import com.calverex.smart.advertisement.admob.api.bean.AdSourceDecision
import com.calverex.smart.advertisement.admob.api.bean.UmpConsentStatusBean
import com.calverex.smart.api.service.MicroService

abstract class AbsAdMobService : MicroService() {

    //region --- 1. 获取广告配置接口 ---

    abstract fun fetchAdConfig(posCode: String, pid: String, callback: IAdMobConfigCallback)
    //endregion

    //region --- 2. 获取AdMob广告view ---

    abstract fun getAdViewWrapper(
        context: Context,
        posCode: String,
        sizeStrategy: AdBannerSizeStrategy = AdBannerSizeStrategy.MATCH_MARKETING,
        listener: IAdMobListener
    ): View?
    //endregion

    //region --- 3. 广告配置更新 ---

    abstract fun registerConfigChangeListener(posCode: String, listener: IAdMobConfigChangeListener)

    /**
     * This takes the same posCode and listener pair as registerConfigChangeListener.
     */
    abstract fun unregisterConfigChangeListener(posCode: String, listener: IAdMobConfigChangeListener)

    /**
     * newConfig may be null, which matches the nullable parameter of
     * IAdMobConfigChangeListener.onConfigChanged.
     */
    abstract fun notifyConfigChanged(posCode: String, newConfig: AdMobConfigCache?)

    /**
     * This acts on one posCode, while destroyAllAds takes no key.
     */
    abstract fun destroyAd(posCode: String)

    abstract fun destroyAllAds()
    //endregion

    //region --- 4. UMP 合规引导组件与状态的公开接口 ---

    abstract fun resolveAdSource(posCode: String, callback: (AdSourceDecision) -> Unit)

    /**
     * 弹出 UMP 授权弹窗
     */
    abstract fun requestUmpConsentFromGuide(posCode: String, callback: ((Boolean) -> Unit)? = null)


    /**
     * 关闭授权引导，上报关闭行为
     */
    abstract fun reportGuideClose(posCode: String, callback: ((Boolean) -> Unit)? = null)

    /**
     * The base returns null, so callers must handle a missing guide view.
     */
    open fun createUmpGuideView(
        context: Context,
        posCode: String,
        onCtaClick: () -> Unit,
        onCloseClick: () -> Unit
    ): View? {
        return null
    }

    /**
     * 查询当前 UMP 授权状态
     */
    abstract fun getUmpConsentStatus(): UmpConsentStatusBean?

    abstract fun isSidebarInFatiguePeriod(): Boolean

    //endregion

    //region --- 5. UMP Privacy Options Form ---

    abstract fun isPrivacyOptionsRequired(): Boolean

    /**
     * In Kotlin, overrides inherit this default of null and cannot declare their own, so callers
     * may always omit onDismiss.
     */
    abstract fun showPrivacyOptionsForm(onDismiss: ((String?) -> Unit)? = null)
    //endregion
}
