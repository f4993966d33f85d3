package com.zenlanex.smart.gzlminiapp.core.more;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

/**
 * A container dialog that asks the user a yes/no question about a mini app, shown in the middle of
 * the page; the result listener hears the answer. It is not cancelled by touching outside.
 */
public class GZLResultBaseDialog extends GZLBaseDialog implements View.OnClickListener {
    protected IGZLResultCallback<Boolean> resultCallback;

    public GZLResultBaseDialog(@NonNull Context context, MiniApp miniApp) {
        super(context, miniApp);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
    }

    public void setResultListener(IGZLResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(View v) {
    }
}
