/*
 * Declares an abstract class that has no members and no behavior of its own.
 */
package com.base.valvodex.utils;

public abstract class AbstractUtilsBase {
}
