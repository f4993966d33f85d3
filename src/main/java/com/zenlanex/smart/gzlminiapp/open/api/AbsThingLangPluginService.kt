package com.zenlanex.smart.gzlminiapp.open.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.IThingLangPluginCallback

/** The service that opens the language-debug mini app: to edit the texts of codes, or its guide. */
abstract class AbsThingLangPluginService : MicroService() {
    abstract fun openLangEditMiniApp(context: Context, codes: List<String>, callback: IThingLangPluginCallback?)

    abstract fun openLangGuideMiniApp(context: Context, callback: IThingLangPluginCallback?)
}
