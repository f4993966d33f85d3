/*
 * Groups eight nested interfaces under one name, and each of them is empty, with no constants or
 * methods.
 */
package com.ralbenia.intelligent.view.constant;

public interface HomeConstant {

    interface BleConfigDataCacheFlag {
    }

    interface AppMainDataShowType {
    }

    interface ShareFlag {
    }

    interface DelayModelFlag {
    }

    interface QuickGuideResType {
    }

    interface SimSupport {
    }

    interface AppFeedBack {
    }

    interface AcceptState {
    }
}
