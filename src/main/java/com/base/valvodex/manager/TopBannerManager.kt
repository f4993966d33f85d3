/*
 * Shows server-provided messages one at a time as banners at the top of a container view.
 * loadPopupMessages fetches messages. parseBanner turns each message's JSON url field into
 * BannerData through an intent URI, and enqueue appends the result to a FIFO queue. showNext
 * displays the head of the queue only when no banner is showing, the manager is not paused and a
 * container is set. Dismissing a banner removes its view and pulls the next one. Each shown banner
 * is reported to the server and logged as a show event, and a click routes to one of two ear-clean
 * screens.
 */
package com.base.valvodex.manager

import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.MessageImpl
import com.base.valvodex.router.provider.MessageServices
import com.base.valvodex.widget.TopBannerView
import com.valvodex.model.control.BannerData
import com.valvodex.model.my.MessageSysBean
import com.orhanobut.logger.Logger
import org.json.JSONObject

class TopBannerManager {
    companion object {
        @Volatile
        private var singleton: TopBannerManager? = null

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second check inside synchronized stops two threads from creating two instances.
         */
        val instance: TopBannerManager
            get() = singleton ?: synchronized(this) {
                singleton ?: TopBannerManager().also { singleton = it }
            }
    }

    val popupPosition = "popup"

    /**
     * Banners waiting to be shown, in arrival order. The head is removed at the moment it is
     * displayed.
     */
    private val pendingBanners = ArrayDeque<BannerData>()

    private var container: ViewGroup? = null
    /**
     * Stays true from addView until the banner's dismiss listener runs, which keeps it to one
     * banner at a time.
     */
    private var isPopupShowing = false
    private var isPaused = false

    var messageServices: MessageServices? = MessageImpl()


    fun setPaused(paused: Boolean) {
        isPaused = paused
        // Resuming retries at once so that banners queued while paused appear.
        if (!paused) {
            showNext()
        }
    }

    fun enqueue(data: BannerData) {
        Logger.d("TopBannerManager enqueue BannerData = $data")
        pendingBanners.addLast(data)
        showNext()
    }

    /**
     * Setting a container does not show queued banners by itself. They wait for the next enqueue
     * or resume.
     */
    fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    fun loadPopupMessages() {
        Logger.d("TopBannerManager queryInSiteMessagePopupList")
        // The fetch is skipped while any banner is still queued. A banner that is currently
        // showing has already left the queue, so it does not block the fetch.
        if (pendingBanners.isNotEmpty()) {
            return
        }
        // Any error from this request is ignored.
        messageServices?.updateMessageSettings(1, 20, 0)?.subscribe(object : RxSubscriber<MessageSysBean>() {
            override fun onSuccess(t: MessageSysBean?) {
                // Null or empty content does nothing. Each parsable item is enqueued in turn, so
                // the first one may show immediately.
                t?.content?.takeIf { it.isNotEmpty() }?.forEach {
                    parseBanner(it)?.apply {
                        enqueue(this)
                    }
                }
            }

            override fun onError(ex: ResponseThrowable) {
            }

        })
    }

    private fun parseBanner(item: MessageSysBean.MessageCenterBeanDetail?): BannerData? {
        // The message's url field must hold a JSON object whose "url" key is an intent URI. Device
        // fields come from its extras, with "" or -1 when an extra is absent.
        item?.takeIf { it.url.isNotEmpty() }?.run {
            try {
                val json = JSONObject(url)
                return if (json.has("url")) {
                    val rulStr = json.optString("url")
                    Logger.d("TopBannerManager parseAll rulStr = $rulStr")
                    val intent = Intent.parseUri(rulStr, Intent.URI_INTENT_SCHEME)
                    BannerData(
                        id = id.toLong(),
                        classPath = intent.component?.className ?: "",
                        title = title,
                        content = content,
                        deviceSn = intent.getStringExtra("device_sn") ?: "",
                        deviceModel = intent.getStringExtra("device_model") ?: "",
                        comeFrom = intent.getIntExtra("come_from", -1),
                        earFuncType = intent.getIntExtra("ear_func_type", -1)
                    )
                } else {
                    null
                }
            } catch (_: Exception) {
            }
        }
        // Reached for a null item, an empty url, or a parse exception.
        return null
    }

    private fun showNext() {
        if (isPopupShowing || isPaused || container == null) return
        pendingBanners.removeFirstOrNull()?.let {
            isPopupShowing = true
            // The parent is captured so that dismissal removes the view from the container it was
            // added to, even if setContainer changes later.
            val parent = container!!
            val view = TopBannerView(container!!.context, onClick = { bean ->
                Logger.d("TopBannerManager setOnClickListener")
                navigateTo(bean)
            })
            view.bind(it)
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // The banner sits 44 dp below the top. At a density of 3.0, that is 132 px.
            lp.topMargin = dpToPx(44)
            lp.gravity = Gravity.TOP
            view.setOnDismissListener {
                parent.removeView(view)
                isPopupShowing = false
                showNext()
            }
            view.alpha = 0f
            container!!.addView(view, lp)
            view.show()
            // The message is reported to the server when it is displayed, not when it is clicked,
            // as a one-id list.
            updateServerMsgState(ArrayList<Long>().also { l ->
                l.add(it.id)
            })
            // earFuncType 1 to 3 each map to their own event code. Any other value, including -1
            // from a missing extra, uses the default code.
            QtBuriedPointManager.trackEventMap(getShowEventCode(it.earFuncType))
        }
    }

    private fun getClickEventCode(type: Int): String {
        return when (type) {
            1 -> QtConstant.QtEventCode.earFuncBannerClickType1()
            2 -> QtConstant.QtEventCode.earFuncBannerClickType2()
            3 -> QtConstant.QtEventCode.earFuncBannerClickType3()
            else -> QtConstant.QtEventCode.earFuncBannerClickDefault()
        }
    }

    private fun getShowEventCode(type: Int): String {
        return when (type) {
            1 -> QtConstant.QtEventCode.earFuncBannerShowType1()
            2 -> QtConstant.QtEventCode.earFuncBannerShowType2()
            3 -> QtConstant.QtEventCode.earFuncBannerShowType3()
            else -> QtConstant.QtEventCode.earFuncBannerShowDefault()
        }
    }

    private fun dpToPx(dp: Int): Int {
        val scale = container!!.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * Only a classPath ending in one of the two ear-clean activity names navigates. Any other
     * banner click does nothing and logs no click event.
     */
    private fun navigateTo(beanInfo: BannerData?) {
        var path: String? = null

        beanInfo?.run {
            if (classPath.endsWith("EarCleanFunctionV2Activity")) {
                path = "/control_center/activities/headphones/EarCleanFunctionV2Activity"
            } else if (classPath.endsWith("EarCleanDetailV2Activity")) {
                path = "/control_center/activities/headphones/EarCleanDetailV2Activity"
            }

            path?.run {
                QtBuriedPointManager.trackEventMap(getClickEventCode(earFuncType))
                // The banner's device fields are passed through, and is_on_site is set to true.
                ARouter.getInstance().build(path)
                    .withString("device_model", deviceModel)
                    .withString("device_sn", deviceSn)
                    .withInt("come_from", comeFrom)
                    .withBoolean("is_on_site", true)
                    .withInt("ear_func_type", earFuncType).navigation()
            }
        }
    }

    private fun updateServerMsgState(ids: List<Long>) {
        // The server's reply and any error are both ignored.
        messageServices?.sendChatMessage(popupPosition, ids)?.subscribe(object : RxSubscriber<Any>() {
            override fun onSuccess(t: Any) {
            }

            override fun onError(ex: ResponseThrowable) {
            }

        })
    }
}
