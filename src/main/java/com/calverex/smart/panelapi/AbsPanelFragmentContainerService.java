package com.calverex.smart.panelapi;

import com.calverex.smart.api.service.MicroService;

/**
 * The panel bundle's service for screens that show a panel in a fragment of their own.
 */
public abstract class AbsPanelFragmentContainerService extends MicroService {

    /** How the panel in the container fragment loaded. */
    public interface OnLoadCallback {
        void onSuccess();

        void onError(String code, String message);
    }
}
