// Stand-in for the UI library's family dialog: the content part, inflated from a layout that the caller fills in.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class IContentManager {
    protected final View mContentView;
    protected final Object mData;
    protected Dialog mDialog;

    public IContentManager(Context context, int layoutRes, Object data) {
        mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        mData = data;
    }

    /** A content part made of the given view. */
    protected IContentManager(View contentView, Object data) {
        mContentView = contentView;
        mData = data;
    }

    public View getContentView() {
        return mContentView;
    }

    void attach(Dialog dialog) {
        mDialog = dialog;
    }
}
