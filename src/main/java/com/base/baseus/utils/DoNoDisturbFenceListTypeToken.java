/*
 * Gson type token for a map from string keys to lists of NoDisturbDTO entries.
 */
package com.base.baseus.utils;

import com.valvodex.model.home.HomeAllBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class DoNoDisturbFenceListTypeToken extends TypeToken<HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>>> {
}
