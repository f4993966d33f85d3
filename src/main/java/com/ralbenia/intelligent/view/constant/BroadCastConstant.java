/*
 * Groups six nested interfaces under one name, and none of them declares any constant or method.
 */
package com.ralbenia.intelligent.view.constant;

public interface BroadCastConstant {

    interface Ear {
    }

    interface pub {
    }

    interface Bop {
    }

    interface DelayTime {
    }

    interface EventBusFlag {
    }

    interface SocketDataRelated {
    }
}
