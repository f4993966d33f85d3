// Stand-in for the Tencent TVS offline web template SDK (this part of it is not in the tree): what the host app does for the templates, sending their requests to its back end.
package com.tencent.ai.tvs.offlinewebtemplate;

public interface OfflineWebCallback {
    void requestUniAccess(String domain, String intent, String jsonBody, String requestName,
                          IOfflineWebUniAccessCallback callback);
}
