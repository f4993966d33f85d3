/*
 * Reads and writes do-not-disturb fence data kept as JSON strings in MMKV, with Gson rebuilding
 * the generic maps. Each getter returns null when its stored string is missing or empty, so
 * callers must check for null. The devices map is saved under the same key it is read from.
 */
package com.base.baseus.utils;

import android.text.TextUtils;

import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.control.FenceStatusBean;
import com.valvodex.model.home.HomeAllBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class DoNoDisturbLogicUtils {
    public static HashMap getNoDisturbFenceAll() {
        String string = MMKVUtils.getString("disturb_fence_all_key");
        if (TextUtils.isEmpty(string)) return null;
        // The anonymous TypeToken subclass keeps the generic arguments, so the list elements come
        // back as NoDisturbDTO objects rather than plain maps.
        return new Gson().fromJson(string, new TypeToken<HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>>>() {
        }.getType());
    }

    public static HashMap getDevicesFenceDataMap() {
        String string = MMKVUtils.getString("devices_fench_data_map");
        if (TextUtils.isEmpty(string)) return null;
        return new Gson().fromJson(string, new TypeToken<HashMap<String, ArrayList<FenceStatusBean>>>() {
        }.getType());
    }

    public static void saveDevicesFenceDataMap(HashMap map) {
        MMKVUtils.putString("devices_fench_data_map", new Gson().toJson(map));
    }
}
