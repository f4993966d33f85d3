/*
 * Groups empty nested marker interfaces; none declares any constant or method.
 */
package com.valvodex.my.view.constant;

public interface Constant {
    interface MsgType {
    }

    interface MsgDeleteType {
    }

    interface SetPageBusinessType {
    }


    interface ShareLimited {
    }

    interface ShareState {
    }

}
