/*
 * Holds, per mini app, the activity and contexts its API calls run with. The plugin context is
 * built on first request from the best context at hand and filled with the launch extras, a
 * security manager and sandbox folders. Later changes to the origin and the extras are pushed into
 * an existing plugin context. Activity results, permission results and resumes are forwarded to
 * the mini app's API channel with that context. releaseGZLContext drops it together with the held
 * activity and origin, and the next request builds a new one.
 */
package com.zenlanex.smart.gzlminiapp.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.api.IContextManager;
import com.zenlanex.smart.gzlminiapp.core.api.ILifeCycle;
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext;
import com.zenlanex.smart.gzlminiapp.core.channel.TUNIExtraEnvImpl;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.calverex.android.universal.base.TUNIChannelType;
import com.calverex.android.universal.base.TUNIExtraEnv;

import java.lang.ref.WeakReference;

/**
 * The contexts of one mini app: where it was opened from, its current activity, its launch extras
 * and the plugin context that its api calls run in. Activity results and resumes go on to the
 * mini app's api channel with that plugin context.
 */
public class GZLContextManager implements IContextManager, ILifeCycle {
    private final MiniApp miniApp;
    private boolean isTabContainerCreated;
    private Context originContext;
    /**
     * Weak, so a finished activity is not kept alive by this manager.
     */
    private WeakReference<Activity> currentActivity;
    private Bundle extraBundle;
    private MiniAppContext pluginUniContext;
    /**
     * Volatile so isRelease reads the flag without taking the lock that the release and the
     * builder hold.
     */
    private volatile boolean released;

    public GZLContextManager(@NonNull MiniApp miniApp, boolean useTabCon) {
        this.miniApp = miniApp;
        this.isTabContainerCreated = useTabCon;
    }

    @Override
    public void setOriginContext(Context context) {
        originContext = context;
        // A null context leaves the existing origin of the plugin context as it was.
        if (pluginUniContext != null && context != null) {
            pluginUniContext.setOrigin(context);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        // A null activity is still wrapped, so getCurrentActivity then returns null while the
        // origin context stays.
        currentActivity = new WeakReference<>(activity);
        if (activity != null) {
            setOriginContext(activity);
        }
    }

    @Override
    public void setExtraBundle(Bundle bundle) {
        extraBundle = bundle;
        // Before the plugin context exists, the bundle is only stored; the builder applies it when
        // it makes the context.
        if (pluginUniContext != null) {
            pluginUniContext.putExtraBundle(bundle);
        }
    }

    @Override
    public Bundle getExtraBundle() {
        return extraBundle;
    }

    @Override
    public void setWindowEnv(boolean isTabContainerCreated) {
        this.isTabContainerCreated = isTabContainerCreated;
    }

    /**
     * Made on first use, from the current activity, else the opening context, else the
     * application.
     */
    @Override
    public synchronized MiniAppContext getPluginUniContext() {
        if (pluginUniContext == null) {
            Context base = getCurrentActivity();
            if (base == null) {
                // With no live activity but an origin set, the origin is the base; with neither,
                // the application context is.
                base = originContext != null ? originContext : GZLMiniAppUtil.getAppContext();
            }
            MiniAppContext context = new MiniAppContext(base, miniApp, TUNIChannelType.MiniAppWeb);
            String miniAppId = miniApp.getMiniAppId();
            context.setAppId(miniAppId);
            context.putExtraBundle(extraBundle);
            context.setSecurityManager(new TUNISecurityManagerImpl(miniApp));
            // Without an id, no extra environment with sandbox folders is attached.
            if (miniAppId != null) {
                TUNIExtraEnv extraEnv = new TUNIExtraEnvImpl(miniApp);
                extraEnv.setEnvId(miniAppId);
                extraEnv.setEnvVersion(miniApp.getMiniAppVersion());
                extraEnv.setTempDir(GZLSandboxMiniApp.getInstance().getUserTempPath(miniAppId));
                extraEnv.setUserDataDir(GZLSandboxMiniApp.getInstance().getUserDataPath(miniAppId));
                extraEnv.setCacheDir(GZLSandboxMiniApp.getInstance().getUserCachePath(miniAppId));
                context.setExtraEnv(extraEnv);
            }
            pluginUniContext = context;
            // A context rebuilt after a release clears the released flag again.
            released = false;
        }
        return pluginUniContext;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Called after a release, this builds a fresh plugin context before forwarding.
        miniApp.getApiChannel().onActivityResult(getPluginUniContext(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        miniApp.getApiChannel().onRequestPermissionsResult(getPluginUniContext(), requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResume(Activity activity) {
        // The activity is recorded first, so a context built or updated here uses it as its base
        // and origin.
        setCurrentActivity(activity);
        miniApp.getApiChannel().onContainerResume(getPluginUniContext());
    }

    @Override
    public synchronized void releaseGZLContext() {
        if (pluginUniContext != null) {
            pluginUniContext.release();
            pluginUniContext = null;
        }
        currentActivity = null;
        originContext = null;
        released = true;
    }

    @Override
    public boolean isRelease() {
        return released;
    }
}
