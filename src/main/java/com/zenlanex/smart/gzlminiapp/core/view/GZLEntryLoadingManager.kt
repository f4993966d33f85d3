/*
 * Keeps one process-wide instance that holds the entry loading screen's state between the calls
 * that configure it and the call that shows it. Callers mark the screen wanted with
 * entryLoadingShow and store the panel flag, icon, content view and theme colour; showLoadingView
 * then reveals the loading card, picks the panel Lottie logo or the image logo, and themes the
 * animation and capsule from the mini-app's cached theme type. detachLoadingView hides the card,
 * shows the content, clears the flag and drops both views.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLCapsuleView
import kotlin.jvm.JvmStatic

/**
 * App入口页Loading页管理器
 * 负责loading页的显示、隐藏
 */
class GZLEntryLoadingManager private constructor() {
    /**
     * Card passed to showLoadingView; the singleton keeps it referenced until detachLoadingView
     * clears it.
     */
    private var loadingView: CardView? = null
    private var contentView: View? = null
    /**
     * Either a String URL, loaded rounded through GZLGlide, or a Drawable set directly; any other
     * type shows nothing extra.
     */
    private var defaultIconUrl: Any? = null
    private var is_type_panel = false // 是否为Panel模式
    /**
     * Card background colour; stays 0, fully transparent, until setLoadingThemeBgColor is called.
     */
    private var themeColor: Int = 0
    /**
     * Set by entryLoadingShow and cleared by detachLoadingView; while false, showLoadingView only
     * reveals the saved content view.
     */
    private var entryLoadingShow = false

    /**
     * 显示Loading页
     * @param loadingContainer Loading页容器
     * @param contentContainer 内容视图
     */
    fun showLoadingView(
        loadingContainer: View?,
        contentContainer: View?,
        miniAppId: String?,
        extraId: String?
    ) {
        // When no loading screen was requested, the passed containers are not stored and only the
        // previously saved content view is made visible.
        if (!entryLoadingShow) {
            this.contentView?.visibility = View.VISIBLE
            return
        }
        this.contentView = contentContainer
        // loadingContainer must be a non-null CardView, because this cast throws otherwise.
        loadingView = loadingContainer as CardView
        loadingView?.visibility = View.VISIBLE
        val mLoadingPanelLogo: LottieAnimationView? = loadingView?.findViewById(R.id.image_panel_mini_logo)
        val mImageLogo: GZLSimpleImageView? = loadingView?.findViewById(R.id.image_mini_logo)
        val loadingAnimView: LottieAnimationView? = loadingView?.findViewById(R.id.gzl_loading_anim_view)
        val toolbarView: GZLCapsuleView? = loadingView?.findViewById(R.id.gzl_capsule_view)
        // Panel mode shows the Lottie logo and ignores defaultIconUrl; otherwise the image logo
        // shows the saved icon.
        if (is_type_panel) {
            mLoadingPanelLogo?.visibility = View.VISIBLE
            mImageLogo?.visibility = View.GONE
        } else {
            mLoadingPanelLogo?.visibility = View.GONE
            mImageLogo?.visibility = View.VISIBLE
            loadingView?.visibility = View.VISIBLE
            defaultIconUrl?.let {
                when (it) {
                    is String -> {
                        // Loads with corner radius 16 and gzl_loading_default passed as the
                        // default drawable.
                        mImageLogo?.let { img ->
                            GZLGlide.loadRounded(
                                img,
                                it,
                                16F,
                                R.drawable.gzl_loading_default
                            )
                        }
                    }

                    is Drawable -> {
                        mImageLogo?.setImageDrawable(it)
                    }

                    else -> {}
                }
            }
        }
        loadingView?.setCardBackgroundColor(themeColor)
        // Theme lookup prefers miniAppId, then extraId, then the host app's theme; for example, a
        // null miniAppId with a given extraId reads the cached theme type for extraId. Empty
        // strings count as absent.
        val isDarkTheme = if (!miniAppId.isNullOrEmpty()) {
            val miniAppType = MiniAppOpenedCacheDataUtil.instance.getMiniAppThemeType(miniAppId)
            MiniAppThemeUtil.isMiniAppCurrentDark(miniAppType)
        } else if (!extraId.isNullOrEmpty()) {
            val miniAppType = MiniAppOpenedCacheDataUtil.instance.getMiniAppThemeType(extraId)
            MiniAppThemeUtil.isMiniAppCurrentDark(miniAppType)
        } else {
            MiniAppThemeUtil.isAppCurrentDark()
        }
        // Animation and capsule follow this theme flag, not themeColor.
        GZLMiniAppUtil.setLottieAnimation(loadingAnimView, isDarkTheme)
        setToolbar(toolbarView, isDarkTheme)
    }

    private fun setToolbar(toolbarView: GZLCapsuleView?, darkTheme: Boolean) {
        toolbarView?.setCapsuleStyle(darkTheme)
    }

    /**
     * 标记入口Loading页需要显示
     */
    fun entryLoadingShow() {
        entryLoadingShow = true
    }

    /**
     * 获取 Loading 页状态
     */
    val isLoadingPageShow: Boolean
        get() = entryLoadingShow

    /**
     * 保存是否为Panel模式
     */
    fun saveLoadingParams(is_panel: Boolean) {
        this.is_type_panel = is_panel
    }

    fun saveContentView(contentView: View) {
        this.contentView = contentView
    }

    fun saveLoadingIconUrl(iconUrl: Any?) {
        this.defaultIconUrl = iconUrl
    }

    /**
     * 设置Loading页主题颜色
     */
    fun setLoadingThemeBgColor(themeColor: Int) {
        this.themeColor = themeColor
    }

    /**
     * 卸载Loading页视图
     */
    fun detachLoadingView() {
        // Resets the show state only; the panel flag, icon and theme colour persist into the next
        // show.
        loadingView?.visibility = View.GONE
        entryLoadingShow = false
        contentView?.visibility = View.VISIBLE
        loadingView = null
        contentView = null
    }

    companion object {
        private const val SHARED_ELEMENT_NAME = "shared_loading_view"
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: GZLEntryLoadingManager? = null

        @JvmStatic
        fun getInstance(): GZLEntryLoadingManager {
            // Double-checked locking: the volatile field is read outside the lock and again
            // inside, so racing threads still create just one instance.
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = GZLEntryLoadingManager()
                        instance = localInstance
                    }
                }
            }
            return localInstance!!
        }
    }
}
