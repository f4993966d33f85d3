/*
 * Identifiable value wrapping one state byte. Equality, hash and text all use that byte alone, so
 * two instances with the same byte are equal.
 */
package com.galvozo.ccsdk;

public final class InternalErrorState implements Identifiable {

    public final byte state;

    public InternalErrorState(byte state) {
        this.state = state;
    }

	@Override
	public final String toString() {
		return "InternalErrorState(state=" + this.state + ")";
	}

	@Override
	public final int hashCode() {
		return Byte.hashCode(this.state);
	}

	@Override
	public final boolean equals(Object other) {
		if (this != other) {
			if (other instanceof InternalErrorState) {
				InternalErrorState errorState = (InternalErrorState) other;

				if (this.state == errorState.state) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}
}
