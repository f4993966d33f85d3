// Stand-in for the mini-app container's "miniApp" route while the container (its JS engine and
// core, much of which the tree lacks) is out of the build: it opens nothing and says so.
package com.zenlanex.smart.gzlminiapp.miniapp.router;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class GZLMiniAppRouter {
    public void route(Context context, String target, Bundle bundle, int requestCode) {
        Log.w("GZLMiniAppRouter", "mini-app container not available; cannot open " + (bundle == null ? null : bundle.getString("url")));
    }
}
