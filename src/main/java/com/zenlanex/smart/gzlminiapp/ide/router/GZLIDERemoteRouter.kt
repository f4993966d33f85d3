/*
 * Turns a launch Bundle into an IDE debugging session for a mini app. route picks one of three
 * paths. A bundle whose "ideRemote2" value equals "ideRemote2" passes its serialized package info
 * to the installed IdeaRemoteEntranceCheck and stops there. A decodable, non-empty "lan" value
 * points MqttClientService at a LAN host. Otherwise a decoded "token" and an optional "mqtt" host
 * set up an SSL MQTT broker. Both connection paths write static MqttClientService settings and
 * initialise GZLConstantEnv, and only for an Activity install a new IdeaRemoteEntranceCheck before
 * calling openMiniApp, so that check is in place when the mini app opens.
 */
package com.zenlanex.smart.gzlminiapp.ide.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.ide.bean.GZLIDEMiniAppPackageBean
import com.zenlanex.smart.gzlminiapp.ide.check.IdeaRemoteEntranceCheck
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService
import java.net.URLDecoder

class GZLIDERemoteRouter {

    companion object {
        private const val TAG_IDE = "GZLIDERemoteRouter"
    }

    fun route(context: Context, bundle: Bundle) {
        val type = bundle.getString("ideRemote2")
        // A missing "ideRemote2" key gives null, which fails this test and leads to the connection
        // paths.
        if ("ideRemote2" == type) {
            val entranceCheck = GZLEntranceCheckInstant.getEntranceCheckInstant()

            // Hot reload reuses the check installed by an earlier launch; if none is installed, or
            // it is another kind, the bundle is ignored.
            if (entranceCheck !is IdeaRemoteEntranceCheck) {
                return
            }
            entranceCheck.hotReloadSkipConnect(bundle.getSerializable("ideInfo") as?  GZLIDEMiniAppPackageBean)
        } else {
            var ideHost: String? = null
            if (bundle.containsKey("lan")) {
                ideHost = try {
                    // A decode failure is logged and leaves ideHost null, so route falls through
                    // to the MQTT path below.
                    URLDecoder.decode(bundle.getString("lan"), "utf-8")
                } catch (e: Exception) {
                    GZLLog.e(TAG_IDE, "addIDEMiniApp.route parse lan fail error=$e")
                    null
                }
                if (!TextUtils.isEmpty(ideHost)) {
                    val wsToken = bundle.getString("token") ?: ""
                    MqttClientService.setWsToken(wsToken)
                    // Each path empties the other path's host, so after route one of the MQTT host
                    // URL and LAN host is set and the other is empty.
                    MqttClientService.setMqttHostUrl("")

                    MqttClientService.setLanIdeHost(ideHost!!)
                    GZLLog.i("GZLAddIdeMiniAppRouter", "lanIdeHost=$ideHost")
                    GZLConstantEnv.getInstance().initEnv(context)
                    if (context is Activity) {
                        // The LAN check gets no token and false, while the MQTT path below passes
                        // the decoded token and true.
                        GZLEntranceCheckInstant.setEntranceCheckInstant(IdeaRemoteEntranceCheck(null, false))
                        try {
                            // Only NullPointerException is caught here; any other exception from
                            // openMiniApp reaches the caller of route.
                            GZLLoadingUtil.instance.openMiniApp(context, bundle, false)
                        } catch (e: NullPointerException) {
                            GZLLog.e(TAG_IDE, "addIDEMiniApp.route openMiniApp fail error=$e")
                        }
                    }
                    // Ends route so the LAN setup is not overwritten by the MQTT setup; an empty
                    // decoded "lan" skips this block and continues below.
                    return
                }
            }
            var token: String? = null
            token = try {
                // A missing or undecodable token aborts route before any MqttClientService setting
                // has changed.
                URLDecoder.decode(bundle.getString("token"), "utf-8")
            } catch (e: Exception) {
                GZLLog.e(TAG_IDE, "addIDEMiniApp.route parse token fail error=$e")
                return
            }
            var mqttIdeHost: String? = null
            try {
                // A failure here leaves mqttIdeHost null, which selects the built-in broker below.
                mqttIdeHost = URLDecoder.decode(bundle.getString("mqtt"), "utf-8")
            } catch (e: Exception) {
                GZLLog.e(TAG_IDE, "addIDEMiniApp.route parse mqttIdeHost fail error=$e")
            }
            MqttClientService.setLanIdeHost("")
            if (TextUtils.isEmpty(mqttIdeHost)) {
                MqttClientService.setMqttHostUrl("ssl://mqtt-im." + String(Base64.decode("dHV5YQ==", 0)) + "cn.com")
            } else {
                MqttClientService.setMqttHostUrl("ssl://$mqttIdeHost")
            }
            GZLLog.i(TAG_IDE, "mqttIdeHost=$mqttIdeHost")
            GZLConstantEnv.getInstance().initEnv(context)
            // A non-Activity context still gets the host settings and env init, but no new
            // entrance check and no mini app is opened.
            if (context is Activity) {
                GZLEntranceCheckInstant.setEntranceCheckInstant(IdeaRemoteEntranceCheck(token, true))
                try {
                    GZLLoadingUtil.instance.openMiniApp(context, bundle, false)
                } catch (e: NullPointerException) {
                    GZLLog.e(TAG_IDE, "addIDEMiniApp.route openMiniApp fail error=$e")
                }
            }
        }
    }
}
