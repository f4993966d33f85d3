package com.zenlanex.smart.gzlminiapp.core.channel;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cyrifen.smart.v8.V8Object;

import org.junit.Test;

/** An API call's parameters handed over from the JS engine as an object with className and data. */
public class ApiParamSpecTest {

    /** A parameter class with one number field. */
    public static class Counter {
        public int count;
    }

    private static V8Object params(String className, V8Object data) {
        return new V8Object().add("className", className).add("data", data);
    }

    @Test
    public void dataWithoutKeysIsReleased() {
        V8Object data = new V8Object();

        ApiParamSpec.fromV8Object(params("java.util.HashMap", data));

        assertTrue(data.isReleased());
    }

    @Test
    public void dataIsReleasedWhenTheConversionFails() {
        V8Object data = new V8Object().add("count", "many");

        assertThrows(Exception.class, () -> ApiParamSpec.fromV8Object(params(Counter.class.getName(), data)));
        assertTrue(data.isReleased());
    }
}
