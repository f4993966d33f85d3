package com.zenlanex.smart.gzlminiapp.ide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Npm version order, as the IDE checks compare the installed kits and framework with the IDE's. */
public class VersionNumberComparatorTest {

    @Test
    public void numericPreReleasePartsCompareAsNumbers() {
        assertEquals(1, VersionNumberComparator.compareNpmVersion("1.2.0-beta.10", "1.2.0-beta.9"));
        assertEquals(-1, VersionNumberComparator.compareNpmVersion("1.2.0-beta.9", "1.2.0-beta.10"));
    }
}
