// Stand-in for the web container API's service: the extra user agents and the JS bridge's white-list
// check that a bundle gives the app's web views. No bundle of this build registers one.
package com.calverex.smart.webcontainer_api;

import com.calverex.smart.api.service.MicroService;

import java.util.List;

public abstract class WebContainerService extends MicroService {
    public abstract List<String> getUserAgents();

    public abstract JsBridgeWhitelistChecker getJsBridgeWhitelistChecker();
}
