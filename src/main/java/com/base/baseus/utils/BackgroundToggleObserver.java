/*
 * Switches a view's background between two drawable resources as Boolean values arrive from an
 * RxJava stream. The four public fields must all be set before the first value arrives, because
 * the class has no constructor and onNext reads every one of them. Subscribe, error and completion
 * callbacks take no action.
 */
package com.base.baseus.utils;

import android.content.Context;
import android.view.View;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

// 参数说明：
// enabledBackgroundRes:当booleanValue为true时的background drawable id
// disabledBackgroundRes:当booleanValue为false时的background drawable id
// view:结合enabledBackgroundRes和disabledBackgroundRes来切换background的view对象
// context：获取Resources对象的上下文
class BackgroundToggleObserver implements Observer<Boolean> {
    public int enabledBackgroundRes;
    public int disabledBackgroundRes;
    public View view;
    public Context context;

    @Override
    public void onNext(Boolean booleanValue) {
        if (booleanValue) {
            // A true value selects enabledBackgroundRes and a false value selects
            // disabledBackgroundRes; the drawable is looked up again through the context's
            // Resources on each emission.
            view.setBackground(context.getResources().getDrawable(enabledBackgroundRes));
        } else {
            view.setBackground(context.getResources().getDrawable(disabledBackgroundRes));
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
