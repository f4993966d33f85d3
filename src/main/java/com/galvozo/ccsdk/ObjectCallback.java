/*
 * Single-method callback that accepts one untyped object.
 */
package com.galvozo.ccsdk;

public interface ObjectCallback {
    void accept(Object object);
}
