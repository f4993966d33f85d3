/*
 * Abstract base type with no members, usable only through subclasses.
 */
package com.base.module_common.extension;

public abstract class ExtensionBase {

}
