package com.base.baseus.base;

/**
 * description: page's view
 */
public interface BaseView<T> {

}
