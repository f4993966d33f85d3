/*
 * Helpers for the AI assistant history. convertResItem copies a stored ThingAIHistory record into
 * a GroupHistoryResItem. Its channel comes from the record, or from the "channel" key of the
 * record's options JSON when the record's own value is empty. createRequestId builds ids from the
 * home id that getCurrentHomeId reads from the family service in MicroContext.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.smart.android.common.utils.MD5;
import com.calverex.smart.android.common.utils.ThingCommonUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.GroupHistoryResItem;
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.text.ThingAIHistory;

import java.util.Map;

public class Utils {
    public static String TAG = "THING_AIDB";
    /**
     * Monitor held by createRequestId, so callers build their ids one at a time.
     */
    private static final Object requestLock = new Object();

    public Utils() {
    }

    @Nullable
    public static String getChannel(Map<String, String> options) {
        return (options != null && options.containsKey("channel")) ? options.get("channel") : null;
    }

    @Nullable
    public static String getChannel(String optionsStr) {
        return TextUtils.isEmpty(optionsStr) ? null : getChannel((Map)JSON.parseObject(optionsStr, (new TypeReference<Map<String, String>>() {
        })));
    }

    public static GroupHistoryResItem convertResItem(ThingAIHistory it) {
        GroupHistoryResItem item = new GroupHistoryResItem();
        item.primaryId = it.getPrimaryId();
        item.requestId = it.getRequestId();
        item.source = it.getSource();
        item.code = it.getCode();
        item.message = it.getMessage();
        item.type = it.getType();
        item.createTime = it.getCreateTime();
        // homeId is stored as text via String.valueOf.
        item.homeId = String.valueOf(it.getHomeId());
        item.session = it.getSession();
        item.options = it.getOptions();
        item.data = it.getData();
        // Fall back to the channel stored inside the options JSON
        item.channel = TextUtils.isEmpty(it.getChannel()) ? getChannel(it.getOptions()) : it.getChannel();
        return item;
    }

    public static String createRequestId() {
        synchronized(requestLock) {
            // Result has the form AIAssistant_<homeId>_<millis>, e.g. home 42 at clock 1000 gives
            // AIAssistant_42_1000.
            String prefix = "AIAssistant_" + String.valueOf(getCurrentHomeId());
            return prefix + "_" + System.currentTimeMillis();
        }
    }

    public static Long getCurrentHomeId() {
        AbsFamilyService familyService = (AbsFamilyService)MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
        return familyService.getCurrentHomeId();
    }

    public static String getLang() {
        return ThingCommonUtil.getLang(MicroContext.getApplication().getApplicationContext());
    }

    public static String getUserIdMD5() {
        IThingUserAggregationPlugin iPlugin = PluginManager.service(IThingUserAggregationPlugin.class);
        // Plugin, user core manager and user must all be present; otherwise an empty string is
        // returned instead of a hash.
        if (iPlugin != null && iPlugin.getUserCoreManager() != null && iPlugin.getUserCoreManager().getUser() != null) {
            String userId = iPlugin.getUserCoreManager().getUser().getUid();
            return MD5.md5(userId);
        }
        return "";
    }
}
