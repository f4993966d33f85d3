// Stand-in for the device SDK's device-list API: the chain of activities the device list runs in, newest last.
package com.calverex.smart.device.list.api;

import androidx.fragment.app.FragmentActivity;

public interface IContextChain {
    void addActivity(FragmentActivity activity);

    FragmentActivity getActivity();
}
