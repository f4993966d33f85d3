/*
 * Gives ARouter's injection step a target: inject casts the target to
 * HeadGestureFunctionChooseActivity and copies its boolean intent extra into
 * param_isSupportPanoramicSound. The field's current value is the fallback, so a missing extra
 * leaves it unchanged.
 */
package com.ralbenia.intelligent.view.activity.headgesture

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HeadGestureFunctionChooseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    @Suppress("unchecked_cast")
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Passing any other type of object makes this cast throw.
        val substitute = target as HeadGestureFunctionChooseActivity
        substitute.param_isSupportPanoramicSound =
            substitute.intent.getBooleanExtra("param_isSupportPanoramicSound", substitute.param_isSupportPanoramicSound)
    }

}
