// Stand-in for the Tencent TVS offline web template SDK (this part of it is not in the tree): the receiver of a request the host app sends to the assistant's back end for the templates.
package com.tencent.ai.tvs.offlinewebtemplate;

public interface IOfflineWebUniAccessCallback {
}
