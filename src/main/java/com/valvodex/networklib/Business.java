/*
 * Holds String.format templates for the JSON messages sent to the server; the caller fills each %s
 * in order.
 */
package com.valvodex.networklib;

public class Business {
  public static final String APP = "phone";
  /**
   * 请求头结构
   */
  public static final String header_body =
      "{\"platform\":\"%s\",\"auth\":\"%s\",\"osVersion\":\"%s\",\"brand\":\"%s\",\"model\":\"%s\",\"lang\":\"%s\",\"appVersion\":\"%s\",\"versionCode\":\"%s\",\"channel\":\"%s\"}";

  /**
   * 获取设备信息，action 与 sn 由调用方填入
   */
  public static final String get_device_info =
      "{\"action\":\"%s\",\"sn\":\"%s\",\"header\":" + header_body + "}";

  /**
   * Takes only the nine header values, because action and sn are fixed in the text;
   * get_device_info instead needs eleven arguments: action, sn, then the nine header values.
   */
  public static final String get_device_power_volume =
      "{\"action\":\"getDevicePowerVolume\",\"sn\":\"a1:b2:c3:d4:e5:f6\",\"header\":"+header_body+"}";

  /**
   * 注册设备
   */
  public static final String reg_device = "{\"action\": \"%s\",\"channel\": \"%s\",\"sn\": \"%s\","
      + "\"model\": \"%s\", \"devicesSn\":[\"%s\"]}";

  public static final String reg_device_confirm = "{\"action\":\"msgConfirm\",\"hash\":\"%s\",\"msg_id\":\"%s\"}";

  public static final String new_format = "{\"channel\":\"%s\",\"sn\":\"%s\"}";
}
