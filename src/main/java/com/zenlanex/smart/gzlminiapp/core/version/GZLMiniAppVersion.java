/*
 * Supplies the container version string and a map from npm package name to version. The container
 * version prefers a value from GZLDebugUtil. Otherwise it reads MiniAppVersion, trims everything
 * from the first hyphen and caches the result in a static field. The package map is parsed from a
 * JSON array in the app's assets and cached in the same way.
 */
package com.zenlanex.smart.gzlminiapp.core.version;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.calverex.smart.miniapp.MiniAppVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GZLMiniAppVersion {

    private static final String CBT_GROUP_CONFIG_JSON = "thing_pbt_group_config.json";

    /**
     * Both caches are filled lazily; a null or empty value causes another read on the next call.
     */
    private static String containerVersion = null;
    private static Map<String /*npmName*/, String /*version*/> tttPluginVersions = null;
    @NonNull
    public static String getContainerVersion() {
        // A non-empty debug container version overrides the real one and is never cached.
        if (!TextUtils.isEmpty(GZLDebugUtil.getContainerVersion())) {
            String debugContainerVersion = GZLDebugUtil.getContainerVersion();
            return TextUtils.isEmpty(debugContainerVersion) ? "3.0.0" : debugContainerVersion;
        } else {
            if (TextUtils.isEmpty(containerVersion)) {
                String rcContainerVersion = MiniAppVersion.getMiniAppVersion();
                if (TextUtils.isEmpty(rcContainerVersion)) {
                    // An empty version returns the default without caching, so MiniAppVersion is
                    // asked again on the next call.
                    return "3.0.0";
                } else {
                    // Only the part before the first hyphen is kept, so 3.2.1-beta becomes 3.2.1.
                    if (rcContainerVersion.contains("-")) {
                        rcContainerVersion = rcContainerVersion.substring(0, rcContainerVersion.indexOf("-"));
                    }
                    containerVersion = rcContainerVersion;
                }
            }


            return containerVersion;
        }
    }

    public static Map<String, String> getCBTGroupVersion() {
        // A failed parse leaves the cache null and is retried on each call, so callers may receive
        // null.
        if (tttPluginVersions == null || tttPluginVersions.isEmpty()) {
            tttPluginVersions = parsePluginVersionInAssets();
        }
        return tttPluginVersions;
    }

    private static Map<String, String> parsePluginVersionInAssets() {
        AssetManager assets = GZLMiniAppUtil.getApplication().getAssets();
        InputStream is = null;
        try {
            is = assets.open(CBT_GROUP_CONFIG_JSON);

            String configStr = GZLFileUtils.readFileToString(is);
            if (TextUtils.isEmpty(configStr)) {
                GZLLog.e("GZLVersion", "---assets config json is null! -> " + CBT_GROUP_CONFIG_JSON);
                return null;
            }
            // The asset must hold a JSON array whose objects map onto CBTGroupInfo fields by name.
            List<CBTGroupInfo> groupInfoList = JSON.parseArray(configStr, CBTGroupInfo.class);
            if (groupInfoList == null || groupInfoList.isEmpty()) {
                return null;
            }
            Map<String /*npmName*/, String /*version*/> temMap = new HashMap<>();

            for (CBTGroupInfo groupInfo : groupInfoList) {
                // A duplicate npmName keeps the last version read, and PBTGroupName is not used.
                temMap.put(groupInfo.npmName, groupInfo.version);
            }
            return temMap;

        } catch (Exception e) {
            // Any exception, such as a missing asset or bad JSON, is only printed and leads to the
            // null return below.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the early null returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return null;
    }

    @Keep
    public static class CBTGroupInfo {
        public String PBTGroupName;
        public String npmName;
        public String version;
    }
}
