/*
 * Gives a widget its mini-app context on top of BaseMiniContext: it reports no resource provider,
 * public API channel or track bridge, and takes its container version and supported kits from
 * shared container settings. It looks for the hosting Activity inside the context's wrapper
 * layers. It also reads the widget's app id and real page path from the object returned by
 * getMiniObj.
 */
package com.zenlanex.smart.gzlminiapp.widget.channel;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ContextThemeWrapper;

import com.zenlanex.smart.gzlminiapp.core.api.resource.MiniAppResourceProvider;
import com.zenlanex.smart.gzlminiapp.core.api.track.TrackBridge;
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniContext;
import com.zenlanex.smart.gzlminiapp.core.channel.PublicApiChannel;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLWebViewRule;
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.calverex.android.universal.base.TUNIChannelType;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GZLUniMiniWidgetContext extends BaseMiniContext<GodzillaMiniWidgetDeploy> {

    public GZLUniMiniWidgetContext(Context context, GodzillaMiniWidgetDeploy deploy, TUNIChannelType type) {
        super(context, deploy, type);
    }

    @Nullable
    @Override
    public MiniAppResourceProvider getResourceProvider() {
        return null;
    }

    /**
     * Unwraps at most two layers, a ContextThemeWrapper and then an optional
     * MutableContextWrapper, and returns the first Activity it finds. If the mutable wrapper holds
     * no Activity, the result is null and the superclass is not asked. The superclass is used only
     * when the context is not a theme wrapper, or when the theme wrapper's base is neither of the
     * two checked types.
     */
    @Override
    public Activity getActivity() {
        if (getContext() instanceof ContextThemeWrapper) {
            Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof MutableContextWrapper) {
                Context contextTemp = ((MutableContextWrapper) context).getBaseContext();
                if (contextTemp instanceof Activity) {
                    return (Activity) contextTemp;
                }
                return null;
            }
        }
        return super.getActivity();
    }

    @Nullable
    @Override
    public PublicApiChannel getPublicApiChannel() {
        return null;
    }

    @Nullable
    @Override
    public TrackBridge getTrackBridge() {
        return null;
    }

    @NotNull
    @Override
    public String getContainerVersion() {
        return GZLMiniAppVersion.getContainerVersion();
    }

    @NotNull
    @Override
    public Set<String> getSupportedKits() {
        // The kits are copied into a new set on each call, so a caller that changes the returned
        // set leaves GZLWebViewRule's collection untouched.
        Set<String> supportKits = new HashSet<>();
        supportKits.addAll(GZLWebViewRule.INSTANCE.getSupportKits());
        return supportKits;
    }

    public String getWidgetAppId() {
        return getMiniObj().getMiniAppId();
    }

    public String getRealPagePath() {
        return getMiniObj().getRealPagePath();
    }
}
