/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.service;

public class BesOTAConstants {
}
