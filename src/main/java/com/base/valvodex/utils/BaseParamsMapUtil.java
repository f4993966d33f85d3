/*
 * Declares an empty utility class with no fields or methods.
 */
package com.base.valvodex.utils;

public class BaseParamsMapUtil {
}
