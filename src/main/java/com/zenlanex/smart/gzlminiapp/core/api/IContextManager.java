package com.zenlanex.smart.gzlminiapp.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext;

/**
 * The contexts a mini app runs in: the opening context, its current activity, its launch extras
 * and the context handed to plugins.
 */
public interface IContextManager {
    void setOriginContext(Context context);

    Activity getCurrentActivity();

    void setCurrentActivity(Activity activity);

    void setExtraBundle(Bundle bundle);

    Bundle getExtraBundle();

    void setWindowEnv(boolean isTabContainerCreated);

    MiniAppContext getPluginUniContext();

    void releaseGZLContext();

    boolean isRelease();
}
