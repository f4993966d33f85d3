// Stand-in for the device SDK's ShortCutBean: a product's switch shortcut.
package com.calverex.smart.sdk.bean;

import java.util.List;

public class ShortCutBean {
    private int switchDp;
    private List<Integer> switchDps;

    /** The id of the product's main switch dp. */
    public int getSwitchDp() {
        return switchDp;
    }

    /** The ids of all its switch dps. */
    public List<Integer> getSwitchDps() {
        return switchDps;
    }
}
