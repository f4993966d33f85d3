// Stand-in for the web container API's check of which pages may call the JS bridge (the stand-in
// web view holds it; no bridge call reaches it in this build).
package com.calverex.smart.webcontainer_api;

public interface JsBridgeWhitelistChecker {
}
