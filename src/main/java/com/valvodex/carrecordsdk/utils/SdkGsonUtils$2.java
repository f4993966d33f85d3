/*
 * Anonymous TypeToken subclass that keeps the List<Object> type argument for Gson at runtime.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SdkGsonUtils$2 extends TypeToken<List<Object>> {
}
