/*
 * When ARouter.inject is called on an AccountSafeSecondActivity, sets its accountService to the
 * AccountServices provider found by ARouter, and also looks up a SerializationService. Passing any
 * other type throws ClassCastException at the cast.
 */
package com.valvodex.my.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.AccountServices

class `AccountSafeSecondActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AccountSafeSecondActivity
        substitute.accountService = ARouter.getInstance().navigation(AccountServices::class.java)
    }
}
