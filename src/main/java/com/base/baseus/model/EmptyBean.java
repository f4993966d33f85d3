/*
 * A class with no fields or methods, only the default constructor.
 */
package com.base.baseus.model;

public class EmptyBean {
}
