/*
 * Lookup table indexed by ScrollDirection ordinal, mapping FORWARD to 1 and REVERSE to 2.
 */
package com.galvozo.ccsdk;

public abstract class DirectionSwitchMap {
    public static final int[] $SwitchMap$com$galvozo$ccsdk$ScrollDirection;

    static {
        int[] map = new int[ScrollDirection.values().length];
        map[0] = 1;
        map[1] = 2;
        $SwitchMap$com$galvozo$ccsdk$ScrollDirection = map;
    }
}
