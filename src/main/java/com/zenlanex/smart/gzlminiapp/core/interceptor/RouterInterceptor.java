/*
 * Blocks router calls whose target is not in the mini app's router whitelist. For the single
 * "TUNIRouterManager.router" key, the "url" parameter and each list entry are reduced to a router
 * name by parseRouterName and compared for equality. A miss reports an error through the callback
 * and consumes the call, while other keys pass through. The list is read from the attached MiniApp
 * once notifyUpdate has set one, otherwise from routerList.
 */
package com.zenlanex.smart.gzlminiapp.core.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.AuthControl;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtilsKt;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由白名单验证
 */
public class RouterInterceptor extends BaseInterceptor {
    private static final String TUNI_ROUTER = "TUNIRouterManager.router";
    /**
     * May be null after the MiniAppInfo constructor or updateMiniAppInfo; a null or empty list
     * makes isMatched fail, so every router call is rejected.
     */
    private List<String> routerList;

    /**
     * Only set by notifyUpdate; the MiniApp constructor copies that app's list into routerList
     * without storing the app.
     */
    private MiniApp miniApp;

    public RouterInterceptor(MiniAppInfo miniAppInfo){
        AuthControl authControl = miniAppInfo != null ? miniAppInfo.getAuthControlVO() : null;
        routerList = authControl != null ? authControl.getRouterList() : null;
    }

    public RouterInterceptor(MiniApp miniApp){
        routerList = miniApp != null ? GZLFunctionalUtilsKt.getRouterList(miniApp) :  new ArrayList<>();
    }

    private boolean isMatched(String param){
        List<String> temp = miniApp != null ? GZLFunctionalUtilsKt.getRouterList(miniApp) : routerList;
        if(temp != null && !temp.isEmpty()){
            String paramVal = getParamByKey(param,"url");
            // An empty target name never matches, even against an empty list entry.
            String currentURL = parseRouterName(paramVal);
            if(!TextUtils.isEmpty(currentURL)){
                for(String url : temp){
                    if(TextUtils.equals(currentURL, parseRouterName(url))){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String parseRouterName(String url){
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String routerName = "";
            //scheme不为空，则获取host
            if (!TextUtils.isEmpty(scheme)) {
                routerName = uri.getHost();
            }else if(url.contains("/")){
                String temp = url.replaceAll("//","/");
                if(url.startsWith("/")){
                    temp = temp.substring(1);
                }
                if(temp.contains("?")){
                    temp = temp.substring(0, temp.indexOf("?"));
                }
                // The check for a slash after index 0 keeps the whole remaining string when no
                // later slash exists.
                routerName = temp.indexOf("/") > 0 ? temp.substring(0,temp.indexOf("/")) : temp;
            }else if (url.contains("?")) {
                routerName = url.substring(0, url.indexOf("?"));
            } else {
                routerName = url;
            }
            return routerName;
        }else{
            return url;
        }
    }

    @Override
    public void notifyUpdate(MiniApp miniApp) {
        this.miniApp = miniApp;
        // routerList is refreshed too, so it matches the list that isMatched now reads through
        // miniApp.
        routerList = miniApp != null ? GZLFunctionalUtilsKt.getRouterList(miniApp) : new ArrayList<>();
    }

    @Override
    public DealAction onInterceptApi(@NonNull InterceptorInfo info, @Nullable IGZLResultCallback2<String> callback) {
        String method = info.module + "." + info.method;
        if(TUNI_ROUTER.equals(method)){
            //假如路由白名单验证不通过，则抛出错误
            if(!isMatched(info.params)){
                callbackFailResult(callback, TUNIPluginError.MINIAPP_ROUTER_NAME_UNCONFIGURED);
                return DealAction.CONSUMED;
            }
        }
        return DealAction.NEXT;
    }

    @Override
    public void onInterceptApiAsync(@NonNull InterceptorInfo info, @Nullable IGZLResultCallback2<String> callback, @NonNull InterceptorCallback chainCallback) {
        // Exactly one of onConsumed or onNext is called for every call.
        String method = info.module + "." + info.method;
        if(TUNI_ROUTER.equals(method)){
            //假如路由白名单验证不通过，则抛出错误
            if(!isMatched(info.params)){
                callbackFailResult(callback, TUNIPluginError.MINIAPP_ROUTER_NAME_UNCONFIGURED);
                chainCallback.onConsumed();
            }else{
                chainCallback.onNext();
            }
        }else{
            chainCallback.onNext();
        }
    }

    @Override
    public void updateMiniAppInfo(MiniAppInfo info) {
        // routerList is replaced even when the new info has no AuthControl; while a MiniApp is
        // attached this has no effect on checks.
        AuthControl control = info != null ? info.getAuthControlVO() : null;
        routerList = control != null ? control.getRouterList() : null;
    }
}
