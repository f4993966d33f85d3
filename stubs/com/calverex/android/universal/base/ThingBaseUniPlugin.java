// Stand-in for the device SDK's mini-app plugin base: a plugin lives in one container (its TUNIContext) and is told of the container's life.
package com.calverex.android.universal.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class ThingBaseUniPlugin {
    protected TUNIContext context;

    public ThingBaseUniPlugin(TUNIContext uniContext) {
        this.context = uniContext;
    }

    public TUNIContext getUniContext() {
        return context;
    }

    public Activity getActivity() {
        return context == null ? null : context.getActivity();
    }

    public Context getContext() {
        return context == null ? null : context.getContext();
    }

    public void onContainerResume() {
    }

    public void onContainerPause() {
    }

    public void onContainerDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the container: the plugin is not used after this. */
    public void destroy() {
        context = null;
    }
}
