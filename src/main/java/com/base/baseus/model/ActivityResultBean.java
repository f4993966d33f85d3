package com.base.baseus.model;

import android.content.Intent;

/**
 * An activity result passed on over EventBus to the fragment that started the request.
 */
public class ActivityResultBean {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultBean(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
