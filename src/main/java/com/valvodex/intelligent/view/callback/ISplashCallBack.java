/*
 * Declares no members; SplashPresenter implements it as a marker type.
 */
package com.valvodex.intelligent.view.callback;

public interface ISplashCallBack {
}
