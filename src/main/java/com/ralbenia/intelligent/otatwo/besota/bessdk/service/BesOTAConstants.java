/*
 * Declares an empty class that has no constants or other members.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.service;

public class BesOTAConstants {
}
