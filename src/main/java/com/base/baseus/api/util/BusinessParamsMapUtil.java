/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.base.baseus.api.util;

public class BusinessParamsMapUtil {
}
