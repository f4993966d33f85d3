/*
 * Copies two launch extras into GestureShowMainActivity when ARouter injects it: the boolean
 * param_isSupportPanoramicSound and the string current_version_flag. Each field keeps its current
 * value when its extra is absent.
 */
package com.ralbenia.intelligent.view.activity.gesture

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GestureShowMainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GestureShowMainActivity
        substitute.param_isSupportPanoramicSound = substitute.intent.getBooleanExtra("param_isSupportPanoramicSound", substitute.param_isSupportPanoramicSound)
        // The extras bundle is checked for null first because an intent may carry none at all;
        // after that, getString's default covers a missing key.
        substitute.current_version_flag = if (substitute.intent.extras == null) substitute.current_version_flag
            else substitute.intent.extras!!.getString("current_version_flag", substitute.current_version_flag)
    }
}
