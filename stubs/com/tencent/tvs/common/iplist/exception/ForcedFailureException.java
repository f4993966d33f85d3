// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): thrown where a failure is forced for testing.
package com.tencent.tvs.common.iplist.exception;

public class ForcedFailureException extends RuntimeException {
    public ForcedFailureException(String message) {
        super(message);
    }
}
