/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.valvodex.carrecordsdk.utils;

public class SdkSharedPreferenceUtils {
}
