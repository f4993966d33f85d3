/*
 * ARouter injector for SOtaActivity. inject copies the launch intent's extras into six fields of
 * the activity: four strings and two FirmwareInfoBean objects.
 */
package com.ralbenia.intelligent.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.model.control.FirmwareInfoBean

class `SOtaActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SOtaActivity
        // With no extras, each string keeps its current value. With extras, getString's default
        // also keeps that value when the key is absent, so only a present key overwrites the
        // field.
        substitute.currentSVersion = if (substitute.intent.extras == null) substitute.currentSVersion
            else substitute.intent.extras!!.getString("currentSVersion", substitute.currentSVersion)
        substitute.currentResVersion = if (substitute.intent.extras == null) substitute.currentResVersion
            else substitute.intent.extras!!.getString("currentResVersion", substitute.currentResVersion)
        substitute.mac1 = if (substitute.intent.extras == null) substitute.mac1
            else substitute.intent.extras!!.getString("mac1", substitute.mac1)
        substitute.mac2 = if (substitute.intent.extras == null) substitute.mac2
            else substitute.intent.extras!!.getString("mac2", substitute.mac2)
        // The firmware beans have no fallback: a missing extra sets the field to null, and a
        // Serializable of another type throws a ClassCastException.
        substitute.preSVersion = substitute.intent.getSerializableExtra("preSVersion") as FirmwareInfoBean?
        substitute.preResVersion = substitute.intent.getSerializableExtra("preResVersion") as FirmwareInfoBean?
    }
}
