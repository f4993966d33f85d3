/*
 * Receives WeChat SDK callbacks, relays the result to EventBus subscribers as a WeChatEvent and
 * then closes. onCreate builds the API with the app id from resources and hands it the launching
 * intent, and onNewIntent repeats that for later intents.
 */
package com.valvodex.intelligent.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.base.module_common.R
import com.valvodex.model.event.WeChatEvent
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {


    private val tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false)
        try {
            val result = wxApi?.handleIntent(intent, this)
            Logger.d("$tag onCreate, result = $result")
            // When the SDK does not handle the intent, subscribers receive errCode -1 with an
            // empty code and state, and the activity closes.
            if (result == null || !result) {
                EventBus.getDefault().post(WeChatEvent(-1, "", ""))
                finish()
            }
        } catch (e: Exception) {
            Logger.d("$tag onCreate, Exception = ${e.message}")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        req as SendAuth.Req
        Logger.d("$tag onReq, code = ${req.scope}, state = ${req.state}")
    }

    override fun onResp(resp: BaseResp?) {
        resp?.apply {
            resp as SendAuth.Resp
            Logger.d("$tag onResp, errCode = $errCode, code = ${resp.code}, state = ${resp.state}")
            // Forwards the SDK error code with the auth code and state. The finish below runs even
            // when resp is null.
            EventBus.getDefault().post(WeChatEvent(errCode, resp.code, resp.state))
        }
        finish()
    }

    /**
     * Assigned in onCreate.
     */
    private var wxApi: IWXAPI? = null
}
