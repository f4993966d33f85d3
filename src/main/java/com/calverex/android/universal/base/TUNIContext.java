package com.calverex.android.universal.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * MiniApp context embodies all environment information needed inside Mini App,
 * and is used to construct the environment of each MiniApp
 */
public class TUNIContext {
    /**
     * Miniapp ID
     */
    private String appId;
    /**
     * Channel type of the current miniapp
     */
    private TUNIChannelType type;
    /**
     * Held strongly until release(); it may be an Activity or any other Context.
     */
    private Context origin;
    private TUNIWindowEnv mWindowEnv;
    private TUNIExtraEnv extraEnv;
    private Bundle mBundle;

    @Nullable
    private TUNISecurityManager securityManager;

    @Nullable
    private TUNIReporter reporter;

    /**
     * App ID, bundle, reporter and security manager stay null until their setters run. Only the
     * window and extra envs have lazy defaults.
     */
    public TUNIContext(Context context,TUNIChannelType channelType) {
        this.type = channelType;
        this.origin = context;
    }

    /**
     * Null when origin is not an Activity, and also after release().
     */
    @Nullable
    public Activity getActivity() {
        if (origin == null){
            return null;
        }
        if (origin instanceof Activity){
            return (Activity)origin;

        }
        return null;

    }

    public String getAppId() {
        return appId;
    }

    /**
     * @return Get channel type
     */
    public TUNIChannelType getChannel() {
        return type;
    }

    /**
     * @return Return the mini-app specific Context. Please note that the mini-app will destroy the Context as it's destroyed.
     * Do not hold the relevant resources for a long time.
     */
    public Context getContext() {
        return origin;
    }

    public Bundle getExtraBundle() {
        return mBundle;
    }

    public TUNIExtraEnv getExtraEnv() {
        if (extraEnv == null) {
            // Fallback used when no env was set: zero content size and an empty device level. It
            // is cached, so only a later setExtraEnv replaces it.
            extraEnv = new TUNIExtraEnv() {
                @Override
                public int getContentViewHeight() {
                    return 0;
                }

                @Override
                public int getContentViewWidth() {
                    return 0;
                }

                @Override
                public String getDeviceLevel() {
                    return "";
                }
            };
        }
        return this.extraEnv;
    }

    @Nullable
    public TUNIReporter getReporter() {
        return reporter;
    }

    @Nullable
    public TUNISecurityManager getSecurityManager() {
        return securityManager;
    }

    /**
     * @return the window environment of the current mini-app, a default one is created if none was set
     */
    public TUNIWindowEnv getWindowEnv() {
        if (mWindowEnv == null) {
            mWindowEnv = new TUNIWindowEnv();
        }
        return mWindowEnv;
    }

    public void putExtraBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * When the mini-app is destroyed, release the inner Context object.
     */
    public void release() {
        // Only origin is dropped. Envs, bundle, reporter and security manager survive, and
        // setOrigin can attach a new Context.
        if (origin != null) {
            origin = null;
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraEnv(TUNIExtraEnv extraEnv) {
        this.extraEnv = extraEnv;
    }

    public void setOrigin(Context origin) {
        this.origin = origin;
    }

    public void setReporter(@Nullable TUNIReporter reporter) {
        this.reporter = reporter;
    }

    public void setSecurityManager(@Nullable TUNISecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    public void setWindowEnv(TUNIWindowEnv windowEnv) {
        this.mWindowEnv = windowEnv;
    }
}
