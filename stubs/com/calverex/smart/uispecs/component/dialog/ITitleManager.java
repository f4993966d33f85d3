// Stand-in for the UI library's family dialog: the title part, inflated from a layout that the caller fills in.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ITitleManager {
    protected final View mContentView;
    protected Dialog mDialog;

    public ITitleManager(Context context, int layoutRes) {
        mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /** A title part made of the given view. */
    protected ITitleManager(View contentView) {
        mContentView = contentView;
    }

    public View getContentView() {
        return mContentView;
    }

    void attach(Dialog dialog) {
        mDialog = dialog;
    }
}
