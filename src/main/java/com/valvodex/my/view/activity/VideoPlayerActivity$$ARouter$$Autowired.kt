/*
 * Sets VideoPlayerActivity.url from the launching intent's "video_url" extra. url keeps its
 * current value when the intent has no extras, or when that extra is missing or null.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoPlayerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or not a VideoPlayerActivity.
        val substitute = target as VideoPlayerActivity
        substitute.url = if (substitute.intent.extras == null) substitute.url
            else substitute.intent.extras!!.getString("video_url", substitute.url)
    }
}
