/*
 * OTA event that carries an integer error code. Equality and hash use the code alone.
 */
package com.galvozo.ccsdk;

public final class OtaErrorEvent implements OtaEvent {

    public final int errorCode;

    public OtaErrorEvent(int errorCode) {
        this.errorCode = errorCode;
    }

	@Override
	public final boolean equals(Object other) {
		if (this != other) {
			if (other instanceof OtaErrorEvent) {
				OtaErrorEvent event = (OtaErrorEvent) other;

				if (this.errorCode == event.errorCode) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public final int hashCode() {
		return Integer.hashCode(this.errorCode);
	}

	@Override
	public final String toString() {
		return "OtaErrorEvent(errorCode=" + this.errorCode + ")";
	}
}
