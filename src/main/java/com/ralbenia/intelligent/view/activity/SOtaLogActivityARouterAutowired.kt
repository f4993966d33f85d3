/*
 * Fills SOtaLogActivity.preSVersion from the launching intent's serializable extra "preSVersion"
 * when onInitView calls ARouter.inject.
 */
package com.ralbenia.intelligent.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.model.control.FirmwareInfoBean

class `SOtaLogActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as SOtaLogActivity
        // The nullable cast turns a missing extra into null, while an extra of another type throws
        // ClassCastException.
        target.preSVersion = target.intent.getSerializableExtra("preSVersion") as FirmwareInfoBean?
    }
}
