/*
 * Captures the generic type ArrayList<String> so Gson can deserialize string lists.
 */
package com.valvodex.mall.activity

import com.google.gson.reflect.TypeToken

class MallProductDetailsActivityGson2List1 : TypeToken<ArrayList<String>>(){

}
