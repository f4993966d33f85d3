/*
 * Converts a JSON array string of scene records into a SceneListData with one SceneInfoData per
 * non-null object. Missing text fields become empty strings, an unparsable owner id becomes 0, the
 * type is taken from ruleGenre or inferred from the conditions, and condition and action icons are
 * built with the scene's display colour as background. Empty input returns an empty list, and any
 * error while parsing is logged and the scenes read up to that point are returned.
 */
package com.calverex.smart.plugin.tunihomedatamanager.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneIcon;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneInfoData;
import com.calverex.smart.plugin.tunihomedatamanager.bean.SceneListData;
import com.calverex.smart.scene.model.constant.SceneType;

import java.util.ArrayList;
import java.util.List;

public class ParseSceneListDataUtils {


  private static final String TAG = "ParseSceneListDataUtils";
  
      @NonNull
      private static Long parseLongSafely(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
          return Long.valueOf(0L);
        }
        try {
          // Example: 123 gives 123, while 12a throws NumberFormatException and falls back to 0.
          return Long.valueOf(Long.parseLong(value));
        } catch (Throwable throwable) {
          return Long.valueOf(0L);
        }
      }
  
      @NonNull
      private static Integer inferSceneType(@Nullable Integer ruleGenre, @Nullable JSONArray conditions) {
        // ruleGenre is kept only when it is the manual or automation type; null and any other
        // value fall through to inference from the conditions.
        if (ruleGenre != null
            && (ruleGenre.intValue() == SceneType.SCENE_TYPE_MANUAL.getType()
                || ruleGenre.intValue() == SceneType.SCENE_TYPE_AUTOMATION.getType())) {
          return ruleGenre;
        }
  
        if (conditions == null || conditions.isEmpty()) {
          return SceneType.SCENE_TYPE_MANUAL.getType();
        }
  
        if (conditions.size() == 1) {
          JSONObject firstCondition = conditions.getJSONObject(0);
          // getIntValue returns 0 for a missing key, so a condition without entityType does not
          // count as 99.
          int entityType = firstCondition == null ? 0 : firstCondition.getIntValue("entityType");
          if (entityType == 99) {
            return SceneType.SCENE_TYPE_MANUAL.getType();
          }
        }
  
        // Reached with two or more conditions, whatever they hold, or with one condition whose
        // entityType is not 99.
        return SceneType.SCENE_TYPE_AUTOMATION.getType();
      }
  
      @NonNull
      private static List<SceneIcon> parseIconsFromConditions(@Nullable JSONArray conditions, @NonNull String bgColor) {
        List<SceneIcon> icons = new ArrayList<>();
        if (conditions == null || conditions.isEmpty()) {
          return icons;
        }
  
        for (int i = 0; i < conditions.size(); i++) {
          JSONObject condition = conditions.getJSONObject(i);
          // Null entries are skipped, so the icon list can be shorter than the conditions array.
          if (condition == null) {
            continue;
          }
  
          String iconUrl = condition.getString("iconUrl");
          // An empty or missing iconUrl falls back to defaultIconUrl; if both are missing, the
          // icon gets an empty string.
          if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = condition.getString("defaultIconUrl");
          }
          icons.add(createSceneIcon(iconUrl, bgColor));
        }
        return icons;
      }
  
      @NonNull
      private static List<SceneIcon> parseIconsFromActions(@Nullable JSONArray actions, @NonNull String bgColor) {
        List<SceneIcon> actionIcons = new ArrayList<>();
        if (actions == null || actions.isEmpty()) {
          return actionIcons;
        }
  
        for (int i = 0; i < actions.size(); i++) {
          JSONObject action = actions.getJSONObject(i);
          if (action == null) {
            continue;
          }
  
          String devIcon = action.getString("devIcon");
          // Same fallback as for conditions, but the primary key is devIcon.
          if (TextUtils.isEmpty(devIcon)) {
            devIcon = action.getString("defaultIconUrl");
          }
          actionIcons.add(createSceneIcon(devIcon, bgColor));
        }
        return actionIcons;
      }
  
  
      @NonNull
      private static SceneIcon createSceneIcon(@Nullable String fgIcon, @NonNull String bgColor) {
        SceneIcon icon = new SceneIcon();
        icon.fgIcon = defaultString(fgIcon);
        icon.bgColor = bgColor;
        return icon;
      }
  
      @NonNull
      private static String defaultString(@Nullable String value) {
        return value == null ? "" : value;
      }
  
      public static SceneListData parseSceneListDataFromPayloads(String payloads) {
        SceneListData sceneListData = new SceneListData();
        // Allocated before any early return, so callers always get a non-null list.
        sceneListData.sceneList = new ArrayList<>();
  
        if (TextUtils.isEmpty(payloads)) {
          return sceneListData;
        }
  
        try {
          // A payload that is not a JSON array throws here and is handled by the catch below.
          JSONArray sceneArray = JSON.parseArray(payloads);
          if (sceneArray == null || sceneArray.isEmpty()) {
            return sceneListData;
          }
  
          for (int i = 0; i < sceneArray.size(); i++) {
            JSONObject sceneJson = sceneArray.getJSONObject(i);
            if (sceneJson == null) {
              continue;
            }
  
            SceneInfoData sceneInfo = new SceneInfoData();
            sceneInfo.sceneId = defaultString(sceneJson.getString("id"));
            sceneInfo.sceneName = defaultString(sceneJson.getString("name"));
            sceneInfo.type = inferSceneType(sceneJson.getInteger("ruleGenre"), sceneJson.getJSONArray("conditions"));
            sceneInfo.homeId = parseLongSafely(sceneJson.getString("ownerId"));
            // Must be set before the icon lists below, which copy this colour into every icon.
            sceneInfo.bgColor = defaultString(sceneJson.getString("displayColor"));
            sceneInfo.fgIcon = defaultString(sceneJson.getString("coverIcon"));
            // getBooleanValue yields false when enabled is missing.
            sceneInfo.enable = sceneJson.getBooleanValue("enabled");
            sceneInfo.conditionIcons = parseIconsFromConditions(sceneJson.getJSONArray("conditions"), sceneInfo.bgColor);
            sceneInfo.actionIcons = parseIconsFromActions(sceneJson.getJSONArray("actions"), sceneInfo.bgColor);
            sceneListData.sceneList.add(sceneInfo);
          }
        } catch (Throwable throwable) {
          // Scenes added before the failing record stay in the result.
          L.e(TAG, "parseSceneListDataFromPayloads error", throwable);
        }
  
        return sceneListData;
      }
}
