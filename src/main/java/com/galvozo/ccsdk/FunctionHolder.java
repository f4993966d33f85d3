/*
 * Wraps a single Kotlin one-argument function so it can be passed around as an object.
 */
package com.galvozo.ccsdk;

import kotlin.jvm.functions.Function1;

public final class FunctionHolder {

    public final Function1 function;

    public FunctionHolder(Function1 function) {
        this.function = function;
    }
}
