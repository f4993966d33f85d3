// Stand-in for the JS bridge's answer to an asynchronous call: progress answers, then one last one.
package com.calverex.smart.jsbridge.dsbridge;

public interface CompletionHandler {
    void complete(Object value);

    void setProgressData(Object value);
}
