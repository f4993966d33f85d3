// Stand-in for the dynamic-theme bundle's drawable service: with a downloaded theme it hands out the theme's
// picture in place of a bundled drawable. No theme bundle is in the tree, so the service table names no
// implementation and callers keep their bundled drawables.
package com.calverex.smart.theme.dynamic.resource.api;

import android.net.Uri;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsDynamicDrawableService extends MicroService {
    /** The theme's picture for the drawable resId, or null to keep the bundled one. */
    public abstract Uri swapRes2Uri(int resId);
}
