/*
 * Declares an empty callback interface that has no methods.
 */
package com.base.valvodex.callback;

public interface GetAssetsCallBack {
}
