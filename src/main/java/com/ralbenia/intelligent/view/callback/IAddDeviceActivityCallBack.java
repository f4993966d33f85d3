/*
 * Declares an add-device screen callback interface that has no members.
 */
package com.ralbenia.intelligent.view.callback;

public interface IAddDeviceActivityCallBack {
}
