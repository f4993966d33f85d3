// Stand-in for the iPlayer video player library bundled in the car recorder SDK: a custom surface a player may render into.
package com.valvodex.carrecordsdk.iplayer.interfaces;

import android.view.View;

public interface IRenderView {
    View getView();
}
