/*
 * Declares a public class whose body is empty.
 */
package com.base.baseus.annotation;

public class ValvoDexViewInjectHelper {


}
