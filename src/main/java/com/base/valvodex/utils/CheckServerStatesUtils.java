/*
 * Holds one shared Gson instance; checkServerStates has an empty body.
 */
package com.base.valvodex.utils;

import com.google.gson.Gson;

public class CheckServerStatesUtils {

    public static final Gson gson=new Gson();


    public static void checkServerStates() {
    }
}
