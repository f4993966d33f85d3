// Stand-in for the device SDK's UrlBuilder: a route the business bundles ask the app to open.
package com.calverex.smart.api.router;

import android.os.Bundle;

public class UrlBuilder {
    public final String target;
    public final Bundle params = new Bundle();

    public UrlBuilder(String target) {
        this.target = target;
    }
}
