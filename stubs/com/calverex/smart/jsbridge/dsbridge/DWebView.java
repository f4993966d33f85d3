// Stand-in for the web container's JS-bridge web view: a WebView with JavaScript on, whose pages call the
// native objects added to it by namespace through "_dsbridge.call(method, args)": args is JSON with the
// call's "data" and, for an asynchronous call, the name of the page's callback in "_dscbstub". Only methods
// marked @JavascriptInterface can be called. It holds the white-list checker a bundle may give (none does here).
package com.calverex.smart.jsbridge.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.webcontainer_api.JsBridgeWhitelistChecker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private JsBridgeWhitelistChecker whitelistChecker;
    private final Map<String, Object> namespaces = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void setJsBridgeWhitelistChecker(JsBridgeWhitelistChecker checker) {
        this.whitelistChecker = checker;
    }

    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    /** The object the page's scripts see as "_dsbridge". */
    public final class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            Object target = namespaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            if (target == null) {
                return ret.toJSONString();
            }
            JSONObject args = argStr == null ? new JSONObject() : JSON.parseObject(argStr);
            Object data = args.get("data");
            String callback = args.getString("_dscbstub");
            try {
                Method method;
                boolean async = callback != null;
                try {
                    method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                } catch (NoSuchMethodException e) {
                    method = target.getClass().getMethod(name, Object.class);
                    async = false;
                }
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toJSONString();
                }
                ret.put("code", 0);
                if (async) {
                    method.invoke(target, data, new PageCallback(callback));
                } else {
                    ret.put("data", method.invoke(target, data));
                }
            } catch (ReflectiveOperationException e) {
                ret.put("code", -1);
            }
            return JSON.toJSONString(ret);
        }
    }

    /** Answers an asynchronous call by running the page's callback with {code, data}. */
    private final class PageCallback implements CompletionHandler {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object value) {
            answer(value, true);
        }

        @Override
        public void setProgressData(Object value) {
            answer(value, false);
        }

        private void answer(Object value, boolean last) {
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", value);
            final String script = callback + "(" + JSON.toJSONString(ret) + ".data);"
                    + (last ? "delete window." + callback + ";" : "");
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
