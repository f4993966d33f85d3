/*
 * Immutable value holding the earbuds, resource and case version numbers, compared field by field
 * and printed with all three.
 */
package com.galvozo.ccsdk;

public final class FirmwareVersion {
    public final int earbudsVersion;
    public final int resourceVersion;
    public final int caseVersion;

    public FirmwareVersion(int earbudsVersion, int resourceVersion, int caseVersion) {
        this.earbudsVersion = earbudsVersion;
        this.resourceVersion = resourceVersion;
        this.caseVersion = caseVersion;
    }

    @Override
    public final boolean equals( Object obj) {
        // Checks the three fields in order and stops at the first mismatch.
        if (this == obj) return true;
        if (!(obj instanceof FirmwareVersion)) return false;
         FirmwareVersion other = (FirmwareVersion)obj;
        if (earbudsVersion != other.earbudsVersion) return false;
        if (resourceVersion != other.resourceVersion) return false;
        if (caseVersion != other.caseVersion) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so (1, 2, 3) hashes to (1 * 31 + 2) * 31 + 3 =
        // 1026; equal versions always share a hash, because both methods read the same three
        // fields.
        int rVal = Integer.hashCode(earbudsVersion);
        rVal = rVal * 31 + Integer.hashCode(resourceVersion);
        rVal = rVal * 31 + Integer.hashCode(caseVersion);
        return rVal;
    }

    @Override
    public final String toString() {
        return "FirmwareVersion(earbudsVersion=" + earbudsVersion + ", resourceVersion=" + resourceVersion + ", caseVersion=" + caseVersion + ")";
    }
}
