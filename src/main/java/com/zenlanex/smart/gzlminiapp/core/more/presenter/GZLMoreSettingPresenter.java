/*
 * Loads the data authorization scopes of one mini program into a settings view. It shows a cached
 * copy first and then refreshes it with a remote request. The cache is a single JSON string in
 * key-value storage, written by storeAuthInfoCache and read by getAuthInfoCache. Cached and
 * fetched lists both pass through filterAcceptAuthInfo, which keeps only scopes whose permission
 * state is 0. The view gets the full list and the filtered list through two separate update calls,
 * and a failed request refreshes the item states from the cache alone.
 */
package com.zenlanex.smart.gzlminiapp.core.more.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.base.AbsBasePresenter;
import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean;
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager;
import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager;
import com.zenlanex.smart.gzlminiapp.core.more.IGZLMoreSettingView;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GZLMoreSettingPresenter extends AbsBasePresenter<IGZLMoreSettingView> {

    private static final String MMKV_KEY_AUTH_LIST_CONFIG = "KEY_AUTH_LIST_CONFIG";

    private static final String AUTH_LIST_URL = "thing.m.miniprogram.kit.data.auth.list";

    public GZLMoreSettingPresenter(IGZLMoreSettingView view) {
        super(view);
    }

    /**
     * A null bean returns early, so an empty response never replaces the stored cache with a
     * serialized null.
     */
    private void storeAuthInfoCache(GZLAuthScopeInfoListBean scopeInfoListBeanList) {
        if (scopeInfoListBeanList == null) {
            return;
        }
        GZLMMKVManager.set(MMKV_KEY_AUTH_LIST_CONFIG, JSON.toJSONString(scopeInfoListBeanList));
    }

    /**
     * Returns null only when the key was never written, so callers can tell "no cache" apart from
     * a stored empty string, which yields an empty bean instead.
     */
    @Nullable
    private GZLAuthScopeInfoListBean getAuthInfoCache() {
        if (!GZLMMKVManager.contains(MMKV_KEY_AUTH_LIST_CONFIG)) {
            return null;
        }
        String authListJson = GZLMMKVManager.getString(MMKV_KEY_AUTH_LIST_CONFIG);
        if (!TextUtils.isEmpty(authListJson)) {
            return JSON.parseObject(authListJson, GZLAuthScopeInfoListBean.class);
        } else {
            return new GZLAuthScopeInfoListBean();
        }
    }

    /**
     * Each scope is looked up in this mini program's permission state map, and only scopes mapped
     * to exactly 0 are kept. For example, the map {a:0, b:1} with scopes a, b and c gives [a]: b
     * has state 1 and c is absent. A null list or null inner list gives an empty result.
     */
    private List<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean> filterAcceptAuthInfo(String miniProgramId, GZLAuthScopeInfoListBean list) {
        List<GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean> result = new ArrayList<>();
        if (list == null || list.getDataAuthInfoList() == null) {
            return result;
        }
        Map<String, Integer> authMap = PermissionStateManager.getInstance().getMiniAppAllPermissions(miniProgramId);
        for (GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean manifest : list.getDataAuthInfoList()) {
            Integer state = authMap.get(manifest.getScope());
            // 只保留状态为 0 的权限项
            if (state != null && state.intValue() == 0) {
                result.add(manifest);
            }
        }
        return result;
    }

    public void getAuthInfoConfig(@NonNull String miniProgramId) {
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(miniProgramId)) {
            return;
        }
        // Cached data is pushed before the request so the view has content at once. With no cache,
        // the permission list is set to null and item states are left untouched.
        GZLAuthScopeInfoListBean cache = getAuthInfoCache();
        getView().updatePermissionList(cache == null ? null : cache.getDataAuthInfoList());
        if (cache != null) {
            getView().updateAuthInfoItemState(filterAcceptAuthInfo(miniProgramId, cache));
        }
        Map<String, String> params = new HashMap<>();
        params.put("miniProgramId", miniProgramId);
        // The callback can arrive after the view has detached, which is why each branch checks
        // getView again.
        GZLWrapper.INSTANCE.asyncRequest(AUTH_LIST_URL, "1.0", params, GZLAuthScopeInfoListBean.class, new OnResponseListener<GZLAuthScopeInfoListBean>() {

            @Override
            public void onSuccess(@Nullable BusinessResponseWrapper wrapper, @Nullable GZLAuthScopeInfoListBean data, @Nullable String origin) {
                // A null wrapper ends handling without touching the cache or the view.
                if (wrapper == null) {
                    return;
                }
                if (!wrapper.isSuccess()) {
                    // A business-level failure goes through the same cache fallback as a transport
                    // failure.
                    onFailure(wrapper, data, origin);
                    return;
                }
                // The cache is written before the view check, so it is refreshed even when no view
                // is attached.
                storeAuthInfoCache(data);
                if (getView() != null) {
                    getView().updateAuthInfoItemState(filterAcceptAuthInfo(miniProgramId, data));
                    getView().updatePermissionList(data == null ? null : data.getDataAuthInfoList());
                }
            }

            @Override
            public void onFailure(@Nullable BusinessResponseWrapper wrapper, @Nullable GZLAuthScopeInfoListBean data, @Nullable String origin) {
                if (getView() == null) {
                    return;
                }
                // The cache is read again here rather than reusing the copy taken before the
                // request.
                GZLAuthScopeInfoListBean cacheBean = getAuthInfoCache();
                if (cacheBean != null) {
                    getView().updateAuthInfoItemState(filterAcceptAuthInfo(miniProgramId, cacheBean));
                }
            }
        });
    }

}
