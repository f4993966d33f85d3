/*
 * Exposes methods that JavaScript in a WebView page can call, each taking a JSON string or
 * nothing. All methods share the public context and gson fields. gson is created lazily on first
 * use, and context must be assigned before copyCode is called because it is used without a null
 * check. showMyQrCode and showSharePanel first pass their argument to the Android main thread
 * through an RxJava Observable, while the other methods act on whatever thread the WebView calls
 * them on.
 */
package com.base.valvodex.callback;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public class JavaScriptInterface {

    public Context context;
    public Gson gson;


    /**
     * 交易模块页面 登录
     */
    @JavascriptInterface
    public void login(String json) {
        // Lazily creates the Gson instance and keeps it in the field for later calls.
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 交易模块页面 登录
     */
    @JavascriptInterface
    public void login() {

    }


    /**
     * 交易模块页面   显示自己的二维码
     */
    @JavascriptInterface
    public void showMyQrCode(String json) {
        // Re-emits json on the main thread, so accept receives the same string as jsonSafe.
        Observable.just(json).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonSafe) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                    }
                });
    }

    /**
     * 交易模块页面   显示分享面板
     */
    @JavascriptInterface
    public void showSharePanel(String json) {
        Observable.just(json).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonSafe) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                    }
                });
    }

    /**
     * 交易模块页面   跳转到其他模块
     */
    @JavascriptInterface
    public void jumpTradingModule(String json) {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 交易模块页面   修改app导航标题
     */
    @JavascriptInterface
    public void changeAppNavTitle(String json) {

    }

    /**
     * 交易模块页面   复制内容到剪贴板
     */
    @JavascriptInterface
    public void copyCode(String json) {
        // The raw json string is copied to the clipboard as text, without parsing.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(json);
    }


}
