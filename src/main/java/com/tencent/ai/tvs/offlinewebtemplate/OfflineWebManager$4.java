/*
 * Runnable that reports playback state to the page: it puts mediaId, playStatus and parentId into
 * a JSON object and passes it to the manager as the argument of tmpl_getPlayingMediaStatus with
 * code 0.
 */
package com.tencent.ai.tvs.offlinewebtemplate;

import org.json.JSONObject;

class OfflineWebManager$4 implements Runnable {
    public String mediaId;
    public String playStatus;
    public String parentId;
    public OfflineWebManager manager;

    @Override
    public void run() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mediaid", mediaId);
            jsonObject.put("playstatus", playStatus);
            jsonObject.put("parentid", parentId);

            manager.execCallbackFunction("tmpl_getPlayingMediaStatus", 0, jsonObject.toString(), "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
