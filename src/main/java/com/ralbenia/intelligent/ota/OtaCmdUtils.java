/*
 * Empty class in the ota package; it declares no fields or methods.
 */
package com.ralbenia.intelligent.ota;

public class OtaCmdUtils {
}
