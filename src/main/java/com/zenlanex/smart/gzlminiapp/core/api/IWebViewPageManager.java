package com.zenlanex.smart.gzlminiapp.core.api;

/**
 * Keeps the render views (web view pages) of a mini app and passes view messages to them.
 */
public interface IWebViewPageManager {
    IWebViewPage getRenderView(String viewId);

    IWebViewPage createRenderView(String pageId, boolean isFirstScreen);

    void deleteRenderView(String pageId);

    void deleteAllRenderView();

    void runViewCacheMethod(String route);

    void viewHandler(String uniId, int params, String successCallback);

    void serviceHandlerCallback(String uniId, int params, Object result);

    void setBackEventHandler(String pageId, boolean isCaptured);

    void onIDEDomChange(String pageId, String domData);

    void onStatusBarChange(String pageId, boolean visible);
}
