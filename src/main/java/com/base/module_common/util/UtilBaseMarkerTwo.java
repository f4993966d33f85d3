/*
 * Empty abstract class with no members, so it adds no behavior.
 */
package com.base.module_common.util;

public abstract class UtilBaseMarkerTwo {
}
