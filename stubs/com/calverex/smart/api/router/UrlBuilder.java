// Stand-in for the device SDK's UrlBuilder: a route the business bundles ask the app to open.
package com.calverex.smart.api.router;

import android.content.Context;

import android.os.Bundle;

public class UrlBuilder {
    public final String target;
    public final Bundle params = new Bundle();

    public UrlBuilder(String target) {
        this.target = target;
    }

    public Context context;

    public UrlBuilder(Context context, String target) {
        this(target);
        this.context = context;
    }

    public UrlBuilder putExtras(Bundle extras) {
        if (extras != null) params.putAll(extras);
        return this;
    }
}
