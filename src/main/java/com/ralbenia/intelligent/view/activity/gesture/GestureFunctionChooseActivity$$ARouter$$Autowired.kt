/*
 * Fills GestureFunctionChooseActivity's param_isSupportPanoramicSound from the intent extra of the
 * same name when ARouter injects it.
 */
package com.ralbenia.intelligent.view.activity.gesture

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GestureFunctionChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GestureFunctionChooseActivity
        // The field's current value is the default, so without that extra it stays unchanged; the
        // cast throws for any other target.
        substitute.param_isSupportPanoramicSound = substitute.intent.getBooleanExtra("param_isSupportPanoramicSound", substitute.param_isSupportPanoramicSound)
    }
}
