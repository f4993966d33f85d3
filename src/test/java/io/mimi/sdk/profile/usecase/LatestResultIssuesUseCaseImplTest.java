/*
 * Builds hearing test results from one MT and one PTT test at fixed millisecond times, and checks
 * that the issues data takes its timestamp and reasons from the newer test, and is null when the
 * newer test has none.
 */
package io.mimi.sdk.profile.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.mimi.sdk.core.model.tests.HearingGrade;
import io.mimi.sdk.core.model.tests.MimiTestResultEarSymmetry;
import io.mimi.sdk.core.model.tests.MimiTestResultIssue;
import io.mimi.sdk.core.model.tests.MimiTestResultIssueReason;
import io.mimi.sdk.core.model.tests.MimiTestResults;
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/** Hearing profile: the issues card and the results view report the issues of the newest test only. */
public class LatestResultIssuesUseCaseImplTest {

    /**
     * An issue with the given code and an empty second argument; only the code matters to these
     * checks.
     */
    private static MimiTestResultIssue issue(String code) {
        return new MimiTestResultIssue(code, "");
    }

    /**
     * An MT result at the given time; the left ear carries the error and warnings, the right ear
     * has neither, so every issue comes from one ear.
     */
    private static MimiTestResults.MimiMTTestResult mt(long time, MimiTestResultIssue error, MimiTestResultIssue... warnings) {
        return new MimiTestResults.MimiMTTestResult("mt", new Date(time), HearingGrade.GOOD, null, MimiTestResultEarSymmetry.EQUAL,
                Arrays.asList(
                        new MimiTestResults.MimiMTTestResultData(MimiTestResults.EarType.LEFT, HearingGrade.GOOD, error, Arrays.asList(warnings)),
                        new MimiTestResults.MimiMTTestResultData(MimiTestResults.EarType.RIGHT, HearingGrade.GOOD, null, Collections.<MimiTestResultIssue>emptyList())));
    }

    /**
     * A PTT result at the given time with a single left-ear warning and no error.
     */
    private static MimiTestResults.MimiPTTTestResult ptt(long time, MimiTestResultIssue warning) {
        return new MimiTestResults.MimiPTTTestResult("ptt", new Date(time), HearingGrade.GOOD, null, MimiTestResultEarSymmetry.EQUAL,
                Collections.singletonList(new MimiTestResults.MimiPTTTestResultData(null, null, Collections.emptyList(),
                        MimiTestResults.EarType.LEFT, HearingGrade.GOOD, null, Collections.singletonList(warning))));
    }

    /** The newer result's error and warnings become reasons (repeats once, unknown codes as Unknown); an older result is ignored. */
    @Test
    public void reportsTheNewestResultsIssues() {
        LatestResultIssuesUseCaseImpl useCase = new LatestResultIssuesUseCaseImpl();

        // Time 2000 beats 1000, so only the MT issues count: loud_environment twice,
        // uncalibrated_headphones and no_such_code give three reasons, and missing_pta4 from the
        // PTT test is left out.
        TestResultIssuesReasonsData data = useCase.getIssuesData(new MimiTestResults(
                mt(2000L, issue("loud_environment"), issue("uncalibrated_headphones"), issue("loud_environment"), issue("no_such_code")),
                ptt(1000L, issue("missing_pta4"))));

        assertEquals(2000L, data.getMostRecentTestWithIssuesTimestamp());
        // Compared as a set, so the order of the reasons is not checked.
        assertEquals(new HashSet<MimiTestResultIssueReason>(Arrays.asList(
                MimiTestResultIssueReason.LoudEnvironment.INSTANCE,
                MimiTestResultIssueReason.UncalibratedHeadphones.INSTANCE,
                MimiTestResultIssueReason.Unknown.INSTANCE)), data.getIssueReasons());

        // The newer test has no issues: the older test's issues are not reported.
        assertNull(useCase.getIssuesData(new MimiTestResults(mt(3000L, null), ptt(1000L, issue("missing_pta4")))));
    }
}
