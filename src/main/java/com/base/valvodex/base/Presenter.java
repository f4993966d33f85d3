/*
 * Declares a marker interface typed by view and model, with no members.
 */
package com.base.valvodex.base;

public interface Presenter<View, Model> {}
