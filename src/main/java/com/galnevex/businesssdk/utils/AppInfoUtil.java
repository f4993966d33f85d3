/*
 * Declares a public utility class with no members.
 */
package com.galnevex.businesssdk.utils;

public class AppInfoUtil {
}
