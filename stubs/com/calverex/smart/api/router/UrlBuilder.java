// Stand-in for the device SDK's UrlBuilder: a route the business bundles ask the app to open.
package com.calverex.smart.api.router;

import android.content.Context;

import android.os.Bundle;

public class UrlBuilder {
    public final String target;
    public Bundle params = new Bundle();

    public UrlBuilder(String target) {
        this.target = target;
    }

    public Context context;

    /** The request code a screen opened for a result answers with; -1 when none is wanted. */
    public int requestCode = -1;

    public UrlBuilder(Context context, String target) {
        this(target);
        this.context = context;
    }

    public UrlBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UrlBuilder putExtras(Bundle extras) {
        if (extras != null) params.putAll(extras);
        return this;
    }
}
