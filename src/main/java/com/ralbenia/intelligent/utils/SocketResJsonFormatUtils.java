/*
 * Turns a JSON response string into a typed model chosen by its integer respType field. It falls
 * back to the raw JSONObject when the type is unrecognised or deserialisation fails. Callers
 * receive an Object and must check its runtime class.
 */
package com.ralbenia.intelligent.utils;

import com.base.baseus.utils.GsonUtils;
import com.valvodex.model.control.BatteryValueResponse;
import com.valvodex.model.control.ConsumablesResultsResponse;
import com.valvodex.model.control.DeviceErrorStateResponse;
import com.valvodex.model.control.DeviceUseResponse;
import com.valvodex.model.control.LampBoardResponse;
import com.valvodex.model.control.ResetQueryResultResponse;
import com.valvodex.model.control.SelfCleanResponse;
import com.valvodex.model.control.VolumeValueResponse;
import com.valvodex.model.control.WaterVolumeResponse;
import com.valvodex.model.control.WorkingModeResponse;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class SocketResJsonFormatUtils {
    public static Object parseResponse(String jsonString) {
        // Declared outside the try so the catch can return whatever was parsed before the failure:
        // null if the string was not valid JSON, otherwise the JSONObject.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // optInt returns 0 when respType is absent or non-numeric, which falls to the default
            // branch.
            int responseType = jsonObject.optInt("respType");
            switch (responseType) {
                case 1://电量、上下盖
                    return GsonUtils.fromJson(jsonString, WorkingModeResponse.class);
                case 2://设备错误状态
                    return GsonUtils.fromJson(jsonString, DeviceErrorStateResponse.class);
                case 3://电池值
                    return GsonUtils.fromJson(jsonString, BatteryValueResponse.class);
                case 4://智能降噪
                    return GsonUtils.fromJson(jsonString, VolumeValueResponse.class);
                // Types 5 and 11 both map to LampBoardResponse, while unlisted codes such as 6, 7,
                // 8 and 14 return the JSONObject.
                case 5://灯板常亮状态
                case 11://灯板常亮开关查询返回通知
                    return GsonUtils.fromJson(jsonString, LampBoardResponse.class);
                case 9://自清洁次数
                    return GsonUtils.fromJson(jsonString, SelfCleanResponse.class);
                case 10://播放音效，灯效时通知
                    return GsonUtils.fromJson(jsonString, DeviceUseResponse.class);
                case 12://耗材数据查询 结果
                    return GsonUtils.fromJson(jsonString, ConsumablesResultsResponse.class);
                case 13://功能复位
                    return GsonUtils.fromJson(jsonString, ResetQueryResultResponse.class);
                case 15://出水量返回
                    return GsonUtils.fromJson(jsonString, WaterVolumeResponse.class);
                default:
                    return jsonObject;
            }
        } catch (Exception e) {
            // Errors are only logged, so an exception thrown by Gson returns the already parsed
            // JSONObject instead of a model.
            Logger.d("[method:getFormatResponse:error]---"+e.getMessage());
            return jsonObject;
        }
    }
}
