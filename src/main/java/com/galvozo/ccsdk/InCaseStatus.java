/*
 * Value type recording whether the left and right sides are in the case. Equality and hash compare
 * both flags.
 */
package com.galvozo.ccsdk;

public final class InCaseStatus {

    public final boolean leftSideIn;

    public final boolean rightSideIn;

    public InCaseStatus(boolean leftSideIn, boolean rightSideIn) {
        this.leftSideIn = leftSideIn;
        this.rightSideIn = rightSideIn;
    }

	@Override
	public final String toString() {
		return "InCaseStatus(leftSideIn=" + this.leftSideIn + ", rightSideIn=" + this.rightSideIn + ")";
	}

	@Override
	public final int hashCode() {
		// The left flag is weighted by 31, so the hashes differ: left only gives 31, right only
		// gives 1, both give 32 and neither gives 0.
		int result = (this.leftSideIn ? 1 : 0) * 31;
		return result + (this.rightSideIn ? 1 : 0);
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof InCaseStatus)) {
			return false;
		}
		InCaseStatus status = (InCaseStatus) other;
		if (this.leftSideIn != status.leftSideIn) {
			return false;
		}
		return this.rightSideIn == status.rightSideIn;
    }
}
