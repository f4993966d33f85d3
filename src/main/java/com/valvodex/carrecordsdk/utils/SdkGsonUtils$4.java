/*
 * TypeToken subclass that keeps the List<Map<String, Object>> type for Gson at runtime.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class SdkGsonUtils$4 extends TypeToken<List<Map<String, Object>>> {
}
