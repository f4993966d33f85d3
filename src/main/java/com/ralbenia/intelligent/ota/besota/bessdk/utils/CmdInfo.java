/*
 * Declares an empty class with no fields or methods.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.utils;

public class CmdInfo {
}
