/*
 * Keeps a button-like TextView enabled only while all of its watched EditTexts hold text. Each
 * method combines RxBinding text-change streams with combineLatest and writes the result into
 * setEnabled. The subscription ends when the lifecycle provider reports the activity DESTROY
 * event, through bindUntilEvent. The two three-input methods apply the same rule; one uses an
 * anonymous Function3 and the other uses a lambda.
 */
package com.base.baseus.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function3;

import java.lang.ref.WeakReference;

/**
 * 文本工具类
 */

public class EditTextUtils {

    /**
     * 双输入框实时监控按钮可用状态
     *
     * @param lifecycleOwner LifecycleProvider
     */
    public static void bindEnabledOnTwoInputs(LifecycleProvider lifecycleOwner, EditText editText1, EditText editText2, TextView tv) {
        LifecycleProvider weakLifecycleOwner = new WeakReference<>(lifecycleOwner).get();
        // combineLatest emits nothing until both sources have emitted once. RxTextView.textChanges
        // emits the current text as soon as it is subscribed, so the TextView receives a state
        // immediately instead of waiting for the first keystroke.
        Observable.combineLatest(
                RxTextView.textChanges(editText1),
                RxTextView.textChanges(editText2),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence str1, CharSequence str2) throws Exception {
                        // For example, "abc" and "" give false, so the view is disabled, while
                        // "abc" and "1" give true. Text made only of spaces counts as non-empty,
                        // because TextUtils.isEmpty checks only for null or zero length.
                        return !TextUtils.isEmpty(str1.toString()) && !TextUtils.isEmpty(str2.toString());
                    }
                })
                .compose(weakLifecycleOwner.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean enable) {
                        // This runs again after every text change in either field, so the enabled
                        // state always follows the latest pair of texts.
                        tv.setEnabled(enable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 三输入框实时监控按钮可用状态
     *
     * @param lifecycleOwner LifecycleProvider
     */
    public static void bindEnabledOnThreeInputs(LifecycleProvider lifecycleOwner, EditText editText1, EditText editText2, EditText editText3, TextView tv) {
        LifecycleProvider weakLifecycleOwner = new WeakReference<>(lifecycleOwner).get();
        // This uses the same pattern with three sources. The first emission waits until all three
        // have emitted, which their initial text values satisfy at subscription.
        Observable.combineLatest(
                RxTextView.textChanges(editText1),
                RxTextView.textChanges(editText2),
                RxTextView.textChanges(editText3),
                new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence str1, CharSequence str2, CharSequence str3) throws Exception {
                        // All three fields must be non-empty. For example, text in the first two
                        // fields with an empty third field gives false.
                        return !TextUtils.isEmpty(str1.toString()) && !TextUtils.isEmpty(str2.toString()) && !TextUtils.isEmpty(str3.toString());
                    }
                })
                .compose(weakLifecycleOwner.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean enable) {
                        tv.setEnabled(enable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This method works the same way as bindEnabledOnThreeInputs. The only difference is that the
     * combiner is written as a lambda cast to Function3.
     */
    public static void bindEnabledOnThreeInputsAlt(LifecycleProvider lifecycleOwner, EditText editText1, EditText editText2, EditText editText3, TextView tv) {
        LifecycleProvider weakLifecycleOwner = new WeakReference<>(lifecycleOwner).get();
        Observable.combineLatest(
                RxTextView.textChanges(editText1),
                RxTextView.textChanges(editText2),
                RxTextView.textChanges(editText3),
                (Function3<CharSequence, CharSequence, CharSequence, Boolean>) (str1, str2, str3) -> !TextUtils.isEmpty(str1.toString()) && !TextUtils.isEmpty(str2.toString()) && !TextUtils.isEmpty(str3.toString()))
                .compose(weakLifecycleOwner.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean enable) {
                        tv.setEnabled(enable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
