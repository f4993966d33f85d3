/*
 * Declares a public class that has no fields or methods.
 */
package com.valvodex.ble.utils;

public class Base64Utils {
}
