package com.zenlanex.smart.gzlminiapp.core.api;

/**
 * The load state of a function page's logic script, with listeners told once it has loaded.
 */
public interface IFunctionPageJSLifeCycle {
    void addFunctionLogicJSLoadedListener(OnFunctionLogicJSLoadedListener onFunctionLogicJSLoadedListener);

    void removeFunctionLogicJSLoadedListener(OnFunctionLogicJSLoadedListener onFunctionLogicJSLoadedListener);

    boolean isFunctionLogicJSLoaded();

    void onFunctionLogicJSLoaded();

    interface OnFunctionLogicJSLoadedListener {
        void loaded();
    }
}
