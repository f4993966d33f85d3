/*
 * Starts a StringBuilder already holding the given string, ready for more appends.
 */
package com.calverex.smart.audioengine;

public final class StringBuilderUtil {

    public static StringBuilder newBuilder(String s){
        return new StringBuilder().append(s);
    }
}
