/*
 * Declares RouterParamsKey, an interface with no members, so it adds nothing.
 */
package com.base.baseus.router.constant;

public interface RouterParamsKey {

}
