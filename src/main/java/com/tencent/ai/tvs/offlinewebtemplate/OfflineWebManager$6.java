/*
 * Runnable that calls the page function tmpl_recognizestatus with code 0 and JSON holding the
 * recognition status, dialog request id and error message.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import org.json.JSONObject;

class OfflineWebManager$6 implements Runnable {
    public String recognizeStatus;
    public String dialogRequestId;
    public String errorMessage;
    public OfflineWebManager manager;

    @Override
    public void run() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("recogizestatus", recognizeStatus);
            jsonObject.put("dialogrequestid", dialogRequestId);
            // A null errorMessage leaves errormsg out, since org.json put removes a key set to
            // null.
            jsonObject.put("errormsg", errorMessage);

            manager.execCallbackFunction("tmpl_recognizestatus", 0, jsonObject.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
