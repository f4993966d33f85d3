/*
 * Marker interface implemented by CategoryFragmentPresenter; it declares no methods.
 */
package com.valvodex.mall.presenter;

public interface CategoryFragmentCallback {
}
