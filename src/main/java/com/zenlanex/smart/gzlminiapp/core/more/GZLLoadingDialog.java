package com.zenlanex.smart.gzlminiapp.core.more;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

/**
 * A spinner over a mini app page while the container works on it (such as a hot reload from the
 * IDE); it can't be cancelled by the user.
 */
public class GZLLoadingDialog extends GZLBaseDialog {
    public GZLLoadingDialog(@NonNull Context context, MiniApp miniApp) {
        super(context, miniApp);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        FrameLayout root = new FrameLayout(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        setContentView(root);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
