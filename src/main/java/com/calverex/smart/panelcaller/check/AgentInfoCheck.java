/*
 * Looks up agent info for the device's product through the AI assistant service and stores it
 * under "agent_info" in the shared launch bundle before the chain moves on. The lookup is
 * asynchronous: onDeal returns 0 at once and the callback calls dealNext itself, unless onCancel
 * ran first.
 */
package com.calverex.smart.panelcaller.check;

import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService;
import com.calverex.smart.ai.assistant.data.PanelAgentInfoOptions;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import io.reactivex.annotations.NonNull;

import kotlin.Unit;

public class AgentInfoCheck extends BaseClickDeal<DeviceBean> {
    @NonNull
    private final Bundle launchExtraData;
    /**
     * Volatile so the flag set by onCancel is seen by the callback on whatever thread runs it;
     * once set, the callback neither writes the bundle nor advances.
     */
    private volatile boolean canceled;


    @Override
    public int onDeal(@NonNull DeviceBean data) {
        AIAssistantEnableService service = (AIAssistantEnableService)MicroServiceManager.getInstance().findServiceByInterface(AIAssistantEnableService.class.getName());
        if (service == null){
            return 2;
        }
        String productId = data.getProductId();
        if (TextUtils.isEmpty(productId)){
            return 2;
        }



        service.getPanelAgentInfo(productId, new PanelAgentInfoOptions(1, true), info -> {
            if (!canceled) {
                if (info != null) {
                    launchExtraData.putSerializable("agent_info", info);
                }
                dealNext(data);
            }
            return Unit.INSTANCE;
        });
        return 0;

    }

    public AgentInfoCheck(@NonNull Bundle launchExtraData,IPanelCallerCallback callback) {
        this.launchExtraData = launchExtraData;
        panelCallerCallback = callback;
    }

    @Override
    public void onCancel() {
        canceled = true;
    }


}
