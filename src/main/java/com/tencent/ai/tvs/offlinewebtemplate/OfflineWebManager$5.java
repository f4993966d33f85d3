/*
 * Runnable that sends TTS state to the page by calling tmpl_ttsstatus with code 0 and a JSON
 * object holding ttsStatus and dialogRequestId.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import org.json.JSONObject;

class OfflineWebManager$5 implements Runnable {
    public String ttsStatus;
    public String dialogRequestId;
    public OfflineWebManager manager;

    @Override
    public void run() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ttsstatus", ttsStatus);
            jsonObject.put("dialogrequestid", dialogRequestId);

            // An empty extra selects the two-argument call form.
            manager.execCallbackFunction("tmpl_ttsstatus", 0, jsonObject.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
