/*
 * Routes an IDE debug entry into the mini app loader, choosing how the debug connection is set up
 * from what the bundle carries. A routeName of "addIDEMiniApp" only advances the currently
 * installed IdeaEntranceCheck. Otherwise a decodable, non-empty lanIdeHost selects a LAN
 * connection, and failing that a token plus an optional mqttIdeHost select an MQTT connection.
 * Both connection paths write their hosts and token into MqttClientService's companion, re-run
 * GZLConstantEnv.initEnv, then install a fresh IdeaEntranceCheck and open the mini app, the last
 * two only when the context is an Activity.
 */
package com.zenlanex.smart.gzlminiapp.ide.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck;
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant;
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil;
import com.zenlanex.smart.gzlminiapp.ide.check.IdeaEntranceCheck;
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants;
import com.zenlanex.smart.gzlminiapp.ide.mqtt.MqttClientService;

import java.net.URLDecoder;

@Keep
@SuppressLint("all")
public class GZLAddIdeMiniAppRouter {
    public void route(Context context, String urlStr, Bundle bundle, int requestCode) {


        // A null bundle throws a NullPointerException here, before any branch is taken.
        String routeName = bundle.getString("routeName");
        if("addIDEMiniApp".equals(routeName)){
            BaseEntranceCheck baseEntranceCheck = GZLEntranceCheckInstant.INSTANCE.getEntranceCheckInstant();
            // If some other entrance check is installed, or none, this route does nothing at all.
            if(baseEntranceCheck instanceof IdeaEntranceCheck){
                IdeaEntranceCheck thyEntranceCheck = (IdeaEntranceCheck) baseEntranceCheck;
                thyEntranceCheck.panelNext();
            }

        }else{

            if(bundle.containsKey("lanIdeHost")){
                String lanIdeHost = null;
                try{
                    // A missing lanIdeHost makes decode throw; that is caught and logged,
                    // lanIdeHost stays null, and control falls through to the MQTT path. Note that
                    // a '+' in the value decodes to a space.
                    lanIdeHost = URLDecoder.decode(bundle.getString("lanIdeHost"), "utf-8");
                }catch (Exception e){
                    GZLLog.e(IDEConstants.INSTANCE.getTAG_IDE(),"addIDEMiniApp.route parse lanIdeHost fail error=" + e);
                }
                if(!TextUtils.isEmpty(lanIdeHost)){
                    String token = bundle.getString("token");
                    // In this path the token is stored raw rather than URL-decoded, and a null
                    // token becomes an empty string.
                    MqttClientService.Companion.setWsToken(token!=null?token:"");
                    // The MQTT host is blanked and the LAN host set, so afterwards only the LAN
                    // host is non-empty on the companion.
                    MqttClientService.Companion.setMqttHostUrl("");
                    MqttClientService.Companion.setLanIdeHost(lanIdeHost);
                    GZLLog.i("GZLAddIdeMiniAppRouter","lanIdeHost=" + lanIdeHost);

                    GZLConstantEnv.getInstance().initEnv(context);

                    if(context instanceof Activity){
                        // The LAN path passes a null token and false, while the MQTT path below
                        // passes the decoded token and true.
                        GZLEntranceCheckInstant.INSTANCE.setEntranceCheckInstant(new IdeaEntranceCheck(null,false));
                        try {
                            // Only NullPointerException is caught and logged; any other exception
                            // from openMiniApp propagates to the caller.
                            GZLLoadingUtil.getInstance().openMiniApp((Activity) context, bundle, false);
                        }catch (NullPointerException e){
                            GZLLog.e(IDEConstants.INSTANCE.getTAG_IDE(),"addIDEMiniApp.route openMiniApp fail error=" + e);
                        }
                    }
                    // Returning here keeps the MQTT setup from overwriting the LAN settings just
                    // written.
                    return;
                }
            }

            String token = null;
            try{
                // A missing token makes decode throw, and the route stops after logging; nothing
                // on the companion has been changed yet.
                token = URLDecoder.decode(bundle.getString("token"), "utf-8");
            }catch (Exception e){
                GZLLog.e(IDEConstants.INSTANCE.getTAG_IDE(),"addIDEMiniApp.route parse token fail error=" + e);
                return;
            }
            String mqttIdeHost = null;
            try{
                // A missing or undecodable mqttIdeHost is only logged; it stays null and the
                // default host below is used.
                mqttIdeHost = URLDecoder.decode(bundle.getString("mqttIdeHost"), "utf-8");
            }catch (Exception e){
                GZLLog.e(IDEConstants.INSTANCE.getTAG_IDE(),"addIDEMiniApp.route parse mqttIdeHost fail error=" + e);
            }

            // The companion keeps its values across calls, so any LAN host left by an earlier LAN
            // route is reset to empty.
            MqttClientService.Companion.setLanIdeHost("");
            if(TextUtils.isEmpty(mqttIdeHost)){
                String decodedPart = new String(android.util.Base64.decode("dHV5YQ==", android.util.Base64.DEFAULT));
                MqttClientService.Companion.setMqttHostUrl("ssl://mqtt-im." + decodedPart + "cn.com");
            }else{
                MqttClientService.Companion.setMqttHostUrl("ssl://" +  mqttIdeHost);
            }

            GZLLog.i("GZLAddIdeMiniAppRouter","mqttIdeHost=" + mqttIdeHost);

            GZLConstantEnv.getInstance().initEnv(context);


            // With a non-Activity context the hosts and environment are still updated, but no
            // entrance check is installed and nothing is opened.
            if(context instanceof Activity){
                GZLEntranceCheckInstant.INSTANCE.setEntranceCheckInstant(new IdeaEntranceCheck(token, true));
                try {
                    GZLLoadingUtil.getInstance().openMiniApp((Activity) context, bundle, false);
                }catch (NullPointerException e){
                    GZLLog.e(IDEConstants.INSTANCE.getTAG_IDE(),"addIDEMiniApp.route openMiniApp fail error=" + e);
                }
            }
        }
    }
}
