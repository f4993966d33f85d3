/*
 * Runtime-retained marker annotation for fields only, readable by reflection; it declares no
 * elements.
 */
package com.base.baseus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseViewInject {
 }
