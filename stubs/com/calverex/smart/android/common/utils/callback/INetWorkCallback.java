// Stand-in for the device SDK's network request callback: the network came up, or it could not be had.
package com.calverex.smart.android.common.utils.callback;

import android.net.Network;

public interface INetWorkCallback {
    void onAvailable(Network network);

    void onUnavailable();
}
