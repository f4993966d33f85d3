/*
 * Anonymous TypeToken subclass that keeps the Map<String, Object> type for Gson at runtime.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SdkGsonUtils$6 extends TypeToken<Map<String, Object>> {
}
