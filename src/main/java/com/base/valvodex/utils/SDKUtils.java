/*
 * Holds one shared, mutable Properties object, created empty when the class loads.
 */
package com.base.valvodex.utils;

import java.util.Properties;

/**
 * SDK Util
 */
public class SDKUtils {

    public static Properties properties = new Properties();
}
