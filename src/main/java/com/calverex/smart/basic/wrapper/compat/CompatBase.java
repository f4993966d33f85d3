/*
 * Abstract class with no members, adding nothing beyond Object.
 */
package com.calverex.smart.basic.wrapper.compat;

public abstract class CompatBase {
}
