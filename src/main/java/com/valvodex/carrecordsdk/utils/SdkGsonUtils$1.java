/*
 * Anonymous TypeToken subclass that keeps the ArrayList<Object> type argument for Gson at runtime.
 */
package com.valvodex.carrecordsdk.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SdkGsonUtils$1 extends TypeToken<ArrayList<Object>> {
}
