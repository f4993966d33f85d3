/*
 * Sets PDFActivity.url from the launching intent's "pdf_url" extra. url keeps its current value
 * when the intent has no extras, or when that extra is missing or null.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PDFActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PDFActivity
        substitute.url = if (substitute.intent.extras == null) substitute.url
            else substitute.intent.extras!!.getString("pdf_url", substitute.url)
    }
}
