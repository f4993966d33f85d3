/*
 * Gson type token for a map from string keys to Integer values.
 */
package com.base.baseus.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class DoNoDisturbMapTypeToken extends TypeToken<Map<String, Integer>> {
}
