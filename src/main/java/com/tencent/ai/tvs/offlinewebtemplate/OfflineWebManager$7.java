/*
 * Runnable that calls the page function tmpl_windowdestroy through the manager with code 0 and a
 * JSON object whose only key is dialogrequestid.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import org.json.JSONObject;

class OfflineWebManager$7 implements Runnable {
    public String dialogRequestId;
    public OfflineWebManager manager;

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dialogrequestid", dialogRequestId);

            manager.execCallbackFunction("tmpl_windowdestroy", 0, jsonObject.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
