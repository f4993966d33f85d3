package com.zenlanex.smart.gzlminiapp.core.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

/**
 * A dialog of the container over a mini app page: at the bottom of the screen, full width, on a
 * dimmed page; it keeps the mini app it belongs to.
 */
public class GZLBaseDialog extends Dialog {
    protected final MiniApp miniApp;

    public GZLBaseDialog(@NonNull Context context, MiniApp miniApp) {
        super(context);
        this.miniApp = miniApp;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /** Where on the screen the dialog shows (a Gravity value). */
    public void setShowGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    public MiniApp getMiniApp() {
        return miniApp;
    }
}
