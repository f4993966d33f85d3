/*
 * Checks a mini app's network and authorized-API calls against its whitelists before they run.
 * onInterceptApi and onInterceptApiAsync build a "module.method" key from the call and pick one of
 * five checks. Downloads, uploads and plain requests compare the host of the "url" parameter with
 * a domain list. The Atop call compares the "api" parameter with the auth API list, and the
 * highway call uses the same list with exact-or-prefix matching. Lists come from the attached
 * MiniApp once one is set, otherwise from the stored AuthControl. A failed check reports an error
 * through the caller's callback and consumes the call; a pass, an unknown key, an IDE debug
 * session or the skip flag lets it continue down the chain.
 */
package com.zenlanex.smart.gzlminiapp.core.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.InterceptorCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.utils.DomainCheckUtils;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.AuthControl;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtilsKt;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 网络接口白名单校验处理器
 */
public class NetworkSafeInterceptor extends BaseInterceptor {
    /**
     * Keys compared with the "module.method" of each intercepted call; only these five are checked
     * and every other call passes through.
     */
    private static final String TY_DOWNLOAD_FILE = "TUNIDownloadFileManager.downloadFile";
    private static final String TY_UPLOAD_FILE = "TUNIUploadFileManager.uploadFile";
    private static final String TY_REQUEST = "TUNINetworkManager.request";
    private static final String TY_AUTH_API_ATOP = "TUNIAPIRequestManager.apiRequestByAtop";
    private static final String TY_AUTH_API_HIGHWAY = "TUNIMiniHighwayManager.apiRequestByHighway";
    /**
     * Whitelist source used while no MiniApp is attached; never null after construction, since
     * both constructors fall back to an empty AuthControl and updateMiniAppInfo only replaces it
     * with a non-null one.
     */
    private AuthControl authControl;
    private boolean isWidget = true;
    private MiniAppInfo miniAppInfo;
    /**
     * Set by the MiniApp constructor or notifyUpdate; when non-null, the whitelists are read from
     * it on every call instead of from authControl.
     */
    private MiniApp miniApp;

    /**
     * For the MiniAppInfo-only case; miniAppInfo may be null, in which case check and checkAsync
     * let every call through.
     */
    public NetworkSafeInterceptor(MiniAppInfo miniAppInfo){
        this.miniAppInfo = miniAppInfo;
        this.authControl = miniAppInfo != null ? miniAppInfo.getAuthControlVO() :null;
        if(authControl == null){
            authControl = new AuthControl();
        }
    }


    /**
     * miniAppInfo is never null after this constructor, because a missing MiniApp or info falls
     * back to a new empty MiniAppInfo.
     */
    public NetworkSafeInterceptor(@Nullable MiniApp miniApp){
        this.isWidget = false;
        this.miniApp = miniApp;
        miniAppInfo = miniApp != null && miniApp.getMiniAppInfo() != null ? miniApp.getMiniAppInfo() : new MiniAppInfo();
        this.authControl = miniAppInfo != null ? miniAppInfo.getAuthControlVO() :null;
        if(authControl == null){
            authControl = new AuthControl();
        }
    }


    private String getDomainByParam(String param){
        String url = getParamByKey(param,"url");

        GZLExperienceManager.instance(miniAppInfo.getMiniProgramId(),miniAppInfo.getVersionCode(),miniAppInfo.getChannelId()).collectURL(url);
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            return uri.getHost();
        }
        return "";
    }

    /**
     * For API-path checks the "api" parameter is compared as is, with no parsing.
     */
    private String getApiPathByParam(String param){
        return getParamByKey(param,"api");
    }

    /**
     * 校验域名等信息
     * @param param 校验的接口入参
     * @param isDomain 校验的是域名，为false则为校验接口路径
     * @param checkList 校验的白名单参数列表
     * @param callback 回调函数
     * @return 校验处理结果
     */
    private DealAction check(String param, boolean isDomain, List<String> checkList, @Nullable IGZLResultCallback2<String> callback){
        // Without app info there is nothing to check against, so the call is allowed.
        if(miniAppInfo == null){
            return DealAction.NEXT;
        }
        String domain = isDomain ? getDomainByParam(param) : getApiPathByParam(param);
        //假如没有匹配，校验不通过
        if(!DomainCheckUtils.isWhiteListMatched(checkList,domain)){
            callbackFailResult(callback,isDomain ? TUNIPluginError.MINIAPP_DOMAIN_UNCONFIGURED : TUNIPluginError.MINIAPP_API_UNCONFIGURED);
            return DealAction.CONSUMED;
        }else if(isDomain){
            // Only for domains, a domain that passed the whitelist is also classified by
            // DomainCheckUtils, and a black-type result still blocks the call with a distinct
            // error.
            int type = DomainCheckUtils.checkDomainAndReport(miniAppInfo.getMiniProgramId(),miniAppInfo.getVersionCode(),domain,0);
            if(DomainCheckUtils.isBlackType(type)){
                callbackFailResult(callback,TUNIPluginError.MINIAPP_INVALID_DOMAIN);
                return DealAction.CONSUMED;
            }
        }
        return DealAction.NEXT;
    }

    /**
     * Callback form of check with the same decisions, except that the black-type test goes through
     * GZLWrapper; instead of returning a DealAction it calls exactly one of onNext or onConsumed
     * on every path.
     */
    private void checkAsync(String param, boolean isDomain, List<String> checkList, @Nullable IGZLResultCallback2<String> callback, InterceptorCallback chainCallback){
        if(miniAppInfo == null){
            chainCallback.onNext();
            return;
        }
        String domain = isDomain ? getDomainByParam(param) : getApiPathByParam(param);
        if(!DomainCheckUtils.isWhiteListMatched(checkList,domain)){
            callbackFailResult(callback,isDomain ? TUNIPluginError.MINIAPP_DOMAIN_UNCONFIGURED : TUNIPluginError.MINIAPP_API_UNCONFIGURED);
            chainCallback.onConsumed();
            return;
        }else if(isDomain){
            int result = DomainCheckUtils.checkDomainAndReport(miniAppInfo.getMiniProgramId(),miniAppInfo.getVersionCode(),domain,0);
            if(GZLWrapper.INSTANCE.isBlackType(result)){
                callbackFailResult(callback,TUNIPluginError.MINIAPP_INVALID_DOMAIN);
                chainCallback.onConsumed();
            }else{
                chainCallback.onNext();
            }
        }else{
            chainCallback.onNext();
        }
    }


    /**
     * 专门处理高速通道的接口校验
     * @param param 接口入参
     * @param checkList 校验的数组信息
     * @param callback 回调函数
     * @return 校验处理结果
     */
    private DealAction checkHighway(String param,List<String> checkList,@Nullable IGZLResultCallback2<String> callback){
        String apiPath = getApiPathByParam(param);
        boolean isHit = false,isFuzzyHit = false;
        // An entry passes if it equals the path or is a prefix of it, e.g. entry "user.profile"
        // accepts "user.profile.get". An exact hit stops the loop early; a prefix hit keeps
        // scanning, but the outcome is the same. A null or empty list, or an empty path, always
        // fails.
        if(checkList != null && !checkList.isEmpty() && !TextUtils.isEmpty(apiPath)){
            for(String s : checkList){
                if(TextUtils.equals(s,apiPath)){
                    isHit = true;
                    break;
                }else{
                    //保持可以用模糊匹配的模式
                    if(apiPath.startsWith(s)){
                        isFuzzyHit = true;
                    }
                }
            }
            if(isHit || isFuzzyHit){
                isHit = true;
            }
        }
        if(!isHit){
            callbackFailResult(callback,TUNIPluginError.MINIAPP_API_UNCONFIGURED);
            return DealAction.CONSUMED;
        }
        return DealAction.NEXT;
    }

    /**
     *[异步方法]专门处理高速通道的接口校验
     * @param param 接口入参
     * @param checkList 校验的数组信息
     * @param callback 回调函数
     * @param chainCallback 拦截器回调
     */
    private void checkHighwayAsync(String param,List<String> checkList,@Nullable IGZLResultCallback2<String> callback,InterceptorCallback chainCallback){
        // Same matching as checkHighway; exactly one of onConsumed or onNext is called.
        String apiPath = getApiPathByParam(param);
        boolean isHit = false,isFuzzyHit = false;
        if(checkList != null && !checkList.isEmpty() && !TextUtils.isEmpty(apiPath)){
            for(String s : checkList){
                if(TextUtils.equals(s,apiPath)){
                    isHit = true;
                    break;
                }else{
                    //保持可以用模糊匹配的模式
                    if(apiPath.startsWith(s)){
                        isFuzzyHit = true;
                    }
                }
            }
            if(isHit || isFuzzyHit){
                isHit = true;
            }
        }
        if(!isHit){
            callbackFailResult(callback,TUNIPluginError.MINIAPP_API_UNCONFIGURED);
            chainCallback.onConsumed();
        }else{
            chainCallback.onNext();
        }
    }


    /**
     * Attaching a MiniApp switches every later check to its lists; miniAppInfo and authControl are
     * left as they were, so the bypass flags still come from the stored info.
     */
    @Override
    public void notifyUpdate(MiniApp miniApp) {
        this.miniApp = miniApp;
    }

    @Override
    public DealAction onInterceptApi(@NonNull InterceptorInfo info, @Nullable IGZLResultCallback2<String> callback) {
        // IDE debug sessions and apps flagged to skip the check bypass every whitelist.
        if(miniAppInfo != null && (GZLDebugUtil.INSTANCE.isIDEDebug(miniAppInfo.getMiniProgramId()) || miniAppInfo.isSkipNetworkSafeCheck())){
            return DealAction.NEXT;
        }
        // Switch key, e.g. module "TUNINetworkManager" and method "request" give TY_REQUEST.
        String method = info.module + "." + info.method;
        DealAction result;
        switch (method){
            case TY_DOWNLOAD_FILE:
                // Downloads, uploads and requests each check the URL host against their own domain
                // list.
                result = check(info.params,true,
                        miniApp == null ? authControl.getLegalDownloadFileDomainNameList() : GZLFunctionalUtilsKt.getLegalDownloadFileDomainNameList(miniApp)
                        ,callback);
                break;
            case TY_UPLOAD_FILE:
                result = check(info.params,true,miniApp == null ?   authControl.getLegalUploadFileDomainNameList() : GZLFunctionalUtilsKt.getLegalUploadFileDomainNameList(miniApp),callback);
                break;
            case TY_REQUEST:
                result = check(info.params,true,miniApp == null ? authControl.getLegalRequestDomainNameList() : GZLFunctionalUtilsKt.getLegalRequestDomainNameList(miniApp),callback);
                break;
            case TY_AUTH_API_ATOP:
                // The Atop call checks the API path rather than a domain, so no black-type lookup
                // follows.
                result = check(info.params,false,miniApp == null ?  authControl.getAuthApiList() :  GZLFunctionalUtilsKt.getAuthApiList(miniApp),callback);
                break;
            case TY_AUTH_API_HIGHWAY:
                // The highway call uses the same auth API list as Atop but with prefix matching.
                result =  checkHighway(info.params,miniApp == null ? authControl.getAuthApiList() : GZLFunctionalUtilsKt.getAuthApiList(miniApp),callback);
                break;
            default:
                result = DealAction.NEXT;
                break;
        }
        return result;

    }

    @Override
    public void onInterceptApiAsync(@NonNull InterceptorInfo info, @Nullable IGZLResultCallback2<String> callback, @NonNull InterceptorCallback chainCallback) {
        // Same dispatch as onInterceptApi; every branch ends in exactly one chain callback, made
        // by checkAsync or checkHighwayAsync where a check runs.
        if(miniAppInfo != null && (GZLDebugUtil.INSTANCE.isIDEDebug(miniAppInfo.getMiniProgramId()) || miniAppInfo.isSkipNetworkSafeCheck())){
            chainCallback.onNext();
            return;
        }
        String method = info.module + "." + info.method;
        switch (method){
            case TY_DOWNLOAD_FILE:
                checkAsync(info.params,true,miniApp == null ? authControl.getLegalDownloadFileDomainNameList() : GZLFunctionalUtilsKt.getLegalDownloadFileDomainNameList(miniApp),callback,chainCallback);
                break;
            case TY_UPLOAD_FILE:
                checkAsync(info.params,true,miniApp == null ? authControl.getLegalUploadFileDomainNameList() : GZLFunctionalUtilsKt.getLegalUploadFileDomainNameList(miniApp),callback,chainCallback);
                break;
            case TY_REQUEST:
                checkAsync(info.params,true,miniApp == null ? authControl.getLegalRequestDomainNameList() : GZLFunctionalUtilsKt.getLegalRequestDomainNameList(miniApp),callback,chainCallback);
                break;
            case TY_AUTH_API_ATOP:
                checkAsync(info.params,false,miniApp == null ? authControl.getAuthApiList() : GZLFunctionalUtilsKt.getAuthApiList(miniApp),callback,chainCallback);
                break;
            case TY_AUTH_API_HIGHWAY:
                checkHighwayAsync(info.params,miniApp == null ? authControl.getAuthApiList() : GZLFunctionalUtilsKt.getAuthApiList(miniApp),callback,chainCallback);
                break;
            default:
                chainCallback.onNext();
                break;
        }
    }

    @Override
    public String onInterceptResult(@NonNull @NotNull InterceptorInfo info) {
        // Results are passed back unchanged; this interceptor acts only before the call.
        return info.result;
    }

    @Override
    public void updateMiniAppInfo(@NonNull MiniAppInfo miniAppInfo) {
        // The new info always replaces miniAppInfo, but authControl is kept when the new info has
        // no AuthControl, so the old whitelists stay in force.
        this.miniAppInfo = miniAppInfo;
        AuthControl temp = miniAppInfo != null ? miniAppInfo.getAuthControlVO() : null;
        if(temp != null){
            authControl = temp;
        }

    }
}
