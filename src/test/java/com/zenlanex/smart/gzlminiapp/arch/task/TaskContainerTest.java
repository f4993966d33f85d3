/*
 * Runs a two-task graph on a TaskContainer with the looper scheduler, in which "second" is set to
 * run after "first". Each task records its name in a shared list before it completes or fails. An
 * ExecutionCallback counts down a latch on abort, completion or error, and run() waits on that
 * latch for up to three seconds. The host configuration is set before each test because the
 * runtime reads it. The test runs the graph once with "first" failing and once with it completing.
 */
package com.zenlanex.smart.gzlminiapp.arch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEnvSettingAdapter;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The mini-app runtime's task container, on the looper scheduler its launch and preload graphs use. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskContainerTest {

    /** The host's settings, as the host hands them to the runtime at its start: a release build, logging off. */
    @Before
    public void hostSettings() {
        MiniAppConfig config = new MiniAppConfig();
        config.setEnvSettingAdapter(new IEnvSettingAdapter() {
            @Override public Application getApplication() { return RuntimeEnvironment.getApplication(); }
            @Override public boolean isAppDebug() { return false; }
            @Override public boolean isDebugOpen() { return false; }
            @Override public String getLang(Context context) { return "en"; }
            @Override public boolean isLogEnabled(LogType level) { return false; }
            @Override public void setContainerVersionHeader(String header) { }
            @Override public boolean showAsNormalPad(Context context) { return false; }
        });
        // Initialised before any container exists, so the runtime already finds the adapter.
        MiniAppConfig.Companion.init(config);
    }

    /**
     * Synchronized because the scheduler may run the tasks on a thread other than the test's.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    /**
     * A task that records its name, then ends either with an error or with its name as the result.
     */
    private final class Step extends Task<String> {
        private final String name;
        private final boolean fails;

        Step(TaskContainer container, String name, boolean fails) {
            super(container);
            this.name = name;
            this.fails = fails;
        }

        @Override
        public void onExecute() {
            ran.add(name);
            // Each run calls exactly one of notifyError and notifyComplete, so the container sees
            // a single outcome.
            if (fails) notifyError(new IllegalStateException(name));
            else notifyComplete(name);
        }
    }

    /**
     * Records which terminal callback fired; the latch of 1 lets run() wait for the first one.
     */
    private final class Outcome implements TaskContainer.ExecutionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String how;
        List<Task<?>> failed = Collections.emptyList();

        @Override public void onAbort() { how = "abort"; done.countDown(); }
        @Override public void onComplete(List<? extends Task<?>> tasks) { how = "complete"; done.countDown(); }
        @Override public void onError(List<? extends Task<?>> tasks, List<? extends Task<?>> failedTasks) {
            how = "error";
            // A copy, so the list stays as it was reported after the callback returns.
            failed = new ArrayList<>(failedTasks);
            done.countDown();
        }
    }

    private Outcome run(boolean firstFails) throws InterruptedException {
        ran.clear();
        TaskContainer container = new TaskContainer(new LooperTaskScheduler(), false);
        container.setup(c -> {
            Step first = c.addTask(x -> new Step(x, "first", firstFails));
            Step second = c.addTask(x -> new Step(x, "second", false));
            // The dependency edge: "second" waits for "first".
            second.runAfter(first);
            // setup takes a Kotlin function that returns Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Outcome outcome = new Outcome();
        container.execute(outcome);
        // The await result is ignored: on a timeout "how" stays null, and the caller's assertion
        // lists the tasks that ran.
        outcome.done.await(3, TimeUnit.SECONDS);
        return outcome;
    }

    /** If the first task fails, the one that runs after it never starts and the run ends in error naming it; if it completes, the second runs and the run completes. */
    @Test
    public void dependentRunsAfterItsDependencyAndNotAfterItsFailure() throws Exception {
        Outcome failed = run(true);
        assertEquals("error", failed.how);
        // Only "first" ran, because its failure kept "second" from starting.
        assertEquals(List.of("first"), new ArrayList<>(ran));
        assertEquals(1, failed.failed.size());
        // The failed list holds the Step itself, so its name identifies which task failed.
        assertTrue(((Step) failed.failed.get(0)).name.equals("first"));

        // A fresh container; run() has already cleared the names left by the failed run.
        Outcome ok = run(false);
        assertEquals("run did not end; tasks run: " + ran, "complete", ok.how);
        assertEquals(List.of("first", "second"), new ArrayList<>(ran));
    }
}
