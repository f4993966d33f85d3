/*
 * Pairs a session id with a transfer state; two instances are equal when their ids match and their
 * states are the same reference.
 */
package com.galvozo.ccsdk;

public final class TransferDataResult {
    public final int sessionId;
    public final TransferResult state;

    public TransferDataResult(int sessionId, TransferResult state) {
        this.sessionId = sessionId;
        this.state = state;
    }

    @Override
    public final boolean equals( Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TransferDataResult)) return false;
         TransferDataResult other = (TransferDataResult)obj;
        if (sessionId != other.sessionId) return false;
        if (state != other.state) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int r = Integer.hashCode(sessionId) * 31;
        // state must be non-null here, or hashCode throws.
        r += state.hashCode();
        return r;
    }

    @Override
    public final String toString() {
        // The id is printed unsigned, so a sessionId of -1 shows as 4294967295.
        return "TransferDataResult(sessionId=" + Integer.toUnsignedString(sessionId) + ", state=" + state + ")";
    }
}
