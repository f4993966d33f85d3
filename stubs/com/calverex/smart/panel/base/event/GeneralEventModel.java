// Stand-in for the panel base's general event: an event whose data travels in a bundle.
package com.calverex.smart.panel.base.event;

import android.os.Bundle;

public class GeneralEventModel {
    private final Bundle bundle;

    public GeneralEventModel(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
