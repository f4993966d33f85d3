// Stand-in for the JS engine's (V8) runtime: no engine and no script runs; it is only the global object.
package com.cyrifen.smart.v8;

public class V8 extends V8Object {
}
