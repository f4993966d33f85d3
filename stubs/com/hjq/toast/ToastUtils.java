// Stand-in for the Toast library's ToastUtils: shows messages as android.widget.Toast.
package com.hjq.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastInterceptor;

public final class ToastUtils {
    private static Context appContext;
    private static IToastInterceptor interceptor;
    private static int layoutId;
    private static int gravity = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setInterceptor(IToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor;
    }

    /** The layout toasts are shown in; its android:id/message TextView gets the text. */
    public static void setView(int layout) {
        layoutId = layout;
    }

    public static void setGravity(int toastGravity) {
        gravity = toastGravity;
    }

    public static void show(int stringId) {
        // Before init, this stub drops every message silently. The Toast library throws an
        // IllegalStateException instead.
        if (appContext == null) {
            return;
        }
        show(appContext.getString(stringId));
    }

    public static void show(CharSequence text) {
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (interceptor != null && interceptor.intercept(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        Toast toast = null;
        if (layoutId != 0) {
            View view = LayoutInflater.from(appContext).inflate(layoutId, null);
            TextView message = view.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(text);
                toast = new Toast(appContext);
                toast.setView(view);
                toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        }
        if (toast == null) {
            toast = Toast.makeText(appContext, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
