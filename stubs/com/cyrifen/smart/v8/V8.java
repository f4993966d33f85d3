// Stand-in for the JS engine's (V8) runtime: no engine and no script runs; it is only the global object.
package com.cyrifen.smart.v8;

public class V8 extends V8Object {

    public boolean executeBooleanScript(String script, String scriptName, int lineNumber) {
        throw new IllegalStateException("no JS engine in this build: " + scriptName);
    }
}
