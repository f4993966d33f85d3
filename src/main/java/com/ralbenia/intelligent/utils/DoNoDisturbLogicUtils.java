/*
 * Builds default do-not-disturb location entries and persists per-device ring types and fence
 * lists as JSON strings in MMKV. Each save reads the whole stored map, replaces one device's
 * entry, and writes the whole map back.
 */
package com.ralbenia.intelligent.utils;

import android.text.TextUtils;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.home.HomeAllBean;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description:勿扰模式没有设备也显示勿扰相关逻辑工具类
 */
public class DoNoDisturbLogicUtils {

    /**
     * A type of 0, 1 or 2 picks the home, company or do-not-disturb name string, and any other
     * value leaves the name unset. The entry starts unchecked, with radius 0 and an all-day window
     * from 00:00 to 23:59.
     */
    public static HomeAllBean.ParamsDevice.NoDisturbDTO buildNoDisturbDto(double lat, double lng, int type) {
        HomeAllBean.ParamsDevice.NoDisturbDTO noDisturbDTO = new HomeAllBean.ParamsDevice.NoDisturbDTO();
        switch (type) {
            case 0:
                noDisturbDTO.setName(
                        BaseApplication.getCompanionContext().getString(R.string.home));
                break;
            case 1:
                noDisturbDTO.setName(
                        BaseApplication.getCompanionContext().getString(R.string.company));

                break;
            case 2:
                noDisturbDTO.setName(BaseApplication.getCompanionContext().getString(R.string.not_dirsturb));
                break;
        }

        noDisturbDTO.setRadius("0");
        noDisturbDTO.setChecked("0");
        noDisturbDTO.setStartTime("00:00");
        noDisturbDTO.setEndTime("23:59");
        // Coordinates are stored as decimal strings, so a lat of 31.5 becomes "31.5".
        noDisturbDTO.setLatitude(lat + "");
        noDisturbDTO.setLongitude(lng + "");
        noDisturbDTO.setPosition(DeviceInfoModule.mCurrentAddr);
        return noDisturbDTO;
    }

    public static Map loadRingTypes() {
        // If the stored string is empty or absent, Gson yields null, and the fallback below
        // supplies an empty map on first use.
        String stringData = MMKVUtils.getString("devices_ring_type");
        Map ringTypeData = new Gson().fromJson(stringData, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (ringTypeData == null) {
            ringTypeData = new HashMap<String, Integer>();
        }
        return ringTypeData;
    }

    public static void saveRingType(String deviceSn, int type) {
        // Example: saving type 2 for serial A over stored {"B":1} writes {"B":1,"A":2}; an
        // existing entry for the same serial is replaced.
        Map ringTypeData = loadRingTypes();
        ringTypeData.put(deviceSn, type);
        String newData = new Gson().toJson(ringTypeData);
        MMKVUtils.putString("devices_ring_type", newData);
    }

    public static void saveFenceList(String devSn, ArrayList fenceList) {
        Gson mGson = new Gson();
        String sp = "disturb_fence_all_key";
        String fenceString = MMKVUtils.getString(sp);
        HashMap fenceListAll;
        if (!TextUtils.isEmpty(fenceString)) {
            fenceListAll = mGson.fromJson(fenceString,
                    new TypeToken<HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>>>() {
                    }.getType());
        } else {
            fenceListAll = new HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>>();
        }
        // The fence list for devSn replaces any earlier list for it, while other devices' lists
        // are kept.
        fenceListAll.put(devSn, fenceList);
        String fenceToJson = mGson.toJson(fenceListAll);
        MMKVUtils.putString(sp, fenceToJson);
    }
}
