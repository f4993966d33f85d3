/*
 * Declares an interface whose only nested interface is empty, so it holds no values.
 */
package com.ralbenia.intelligent.view.constant;

public interface SocketRelatedConstant {

    interface SelfCleanProgressValue {
    }
}
