/*
 * Declares an interface with no constants or methods.
 */
package com.valvodex.carrecordsdk;

public interface MediaConstant {
}
