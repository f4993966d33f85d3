/*
 * Times the steps of one panel launch and logs each start and end through RNLog, failures at error
 * level. One report per panel request id lives in a static map from the first getInstance until
 * loadSuccess or eventPanelLoadResult removes it. The steps nest: "assets" spans the whole launch,
 * "i18n" ends when startPrepareRNPkg starts "rnpkg", and the launch's end closes what is still
 * open.
 */
package com.calverex.smart.panel.react_native;

import android.os.Bundle;
import android.os.SystemClock;

import com.calverex.smart.reactnative.util.RNLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launch report of one panel (one panel request id): each step's start and end, logged with the
 * time it took since the step began.
 */
public class StatePanelReport {
    private static final String TAG = "PanelReport";
    /**
     * Reports by request id; bundles without an id share the report under the empty key.
     */
    private static final Map<String, StatePanelReport> REPORTS = new ConcurrentHashMap<>();

    private final String mRequestId;
    private final Map<String, Long> mStarts = new ConcurrentHashMap<>();

    private StatePanelReport(String requestId) {
        this.mRequestId = requestId;
    }

    /** The report of the panel request the bundle names. */
    public static StatePanelReport getInstance(Bundle bundle) {
        String id = bundle == null ? null : bundle.getString("panel_required_id");
        String key = id == null ? "" : id;
        StatePanelReport report = REPORTS.get(key);
        if (report == null) {
            report = new StatePanelReport(key);
            REPORTS.put(key, report);
        }
        return report;
    }

    private void start(String step, String pid, String ui) {
        mStarts.put(step, SystemClock.elapsedRealtime());
        RNLog.i(TAG, mRequestId + " " + step + " start pid=" + pid + " ui=" + ui);
    }

    private void end(String step, String pid, String ui, String error) {
        Long start = mStarts.remove(step);
        // A step ended with no recorded start logs cost=-1, as when end runs twice for one step:
        // the first end removes the start.
        long cost = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        String line = mRequestId + " " + step + (error == null ? " done" : " failed: " + error)
                + " pid=" + pid + " ui=" + ui + " cost=" + cost + "ms";
        if (error == null) {
            RNLog.i(TAG, line);
        } else {
            RNLog.e(TAG, line);
        }
    }

    public void startPrepareAssets(String pid, String ui) {
        start("assets", pid, ui);
    }

    public void startPrepareI18N(String pid, String ui) {
        start("i18n", pid, ui);
    }

    public void prepareI18NError(String pid, String ui, String error) {
        end("i18n", pid, ui, error);
    }

    public void startPrepareRNPkg(String pid, String ui) {
        // Reaching the package step means the texts are ready, so the i18n step is closed as done
        // before rnpkg starts.
        end("i18n", pid, ui, null);
        start("rnpkg", pid, ui);
    }

    public void prepareRNPkgError(String pid, String ui, String error) {
        end("rnpkg", pid, ui, error);
    }

    public void loadSuccess(String pid, String ui) {
        end("rnpkg", pid, ui, null);
        end("assets", pid, ui, null);
        // With the report dropped, a later getInstance for this id starts a fresh one with no
        // start times.
        REPORTS.remove(mRequestId);
    }

    /** The result of the launch: 1 loaded, 0 failed with the message. */
    public void eventPanelLoadResult(Bundle bundle, String pid, String ui, int result, String message) {
        // A result of 1 ends assets with no error; any other value logs message as the failure.
        end("assets", pid, ui, result == 1 ? null : message);
        REPORTS.remove(mRequestId);
    }
}
