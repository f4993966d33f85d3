/*
 * The last link of a product-panel route: it takes the ui info as its data, opens the panel
 * activity through RCTIntentDataCheck.openPanel, and always ends the route (1).
 */
package com.calverex.smart.panelcaller.check.universalpanel;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.check.BaseClickDeal;
import com.calverex.smart.panelcaller.check.RCTIntentDataCheck;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * Opens a product's (universal) panel in the panel activity, for the card or device it names.
 */
public class RCTUniversalIntentDataCheck extends BaseClickDeal<UiInfo> {
    private final Context context;
    private final String cardId;
    private final long groupId;
    private final Bundle launchExtraData;
    private final Bundle panelExtraData;

    public RCTUniversalIntentDataCheck(Context context, String cardId, long groupId, Bundle launchExtraData,
                                       Bundle panelExtraData, IPanelCallerCallback callback) {
        this.context = context;
        this.cardId = cardId;
        this.groupId = groupId;
        this.launchExtraData = launchExtraData;
        this.panelExtraData = panelExtraData;
        panelCallerCallback = callback;
    }

    @Override
    public int onDeal(UiInfo data) {
        // The card id goes where openPanel takes a device id, so the panel reads it under "devId";
        // the product id and version stay null and the i18n time stays 0.
        RCTIntentDataCheck.openPanel(context, cardId, groupId, null, null, 0L, data, launchExtraData, panelExtraData);
        return 1;
    }
}
