// Stand-in for the mini-app container's pre-download service: fetches the packages of mini-app
// panels ahead of their first opening.
package com.zenlanex.smart.gzlminiapp.open.api;

import android.util.Pair;

import com.calverex.smart.api.service.MicroService;

import java.util.List;

public abstract class AbsMiniAppPreService extends MicroService {
    /** Each pair is a mini-app id and the device id it opens for. */
    public abstract void preDownloadMiniAppPanels(List<Pair<String, String>> miniAppAndDeviceIds);
}
