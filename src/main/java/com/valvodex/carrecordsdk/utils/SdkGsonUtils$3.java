/*
 * TypeToken subclass that keeps the Map<String, List<Object>> type for Gson at runtime.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class SdkGsonUtils$3 extends TypeToken<Map<String, List<Object>>> {
}
