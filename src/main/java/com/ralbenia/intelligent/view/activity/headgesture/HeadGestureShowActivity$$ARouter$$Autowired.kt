/*
 * Copies the boolean launch extra param_isSupportPanoramicSound into HeadGestureShowActivity when
 * ARouter injects it. If the extra is absent, the field keeps its current value as the default.
 */
package com.ralbenia.intelligent.view.activity.headgesture

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HeadGestureShowActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a HeadGestureShowActivity; any other object makes this cast throw
        // ClassCastException.
        val substitute = target as HeadGestureShowActivity
        substitute.param_isSupportPanoramicSound = substitute.intent.getBooleanExtra("param_isSupportPanoramicSound", substitute.param_isSupportPanoramicSound)
    }
}
