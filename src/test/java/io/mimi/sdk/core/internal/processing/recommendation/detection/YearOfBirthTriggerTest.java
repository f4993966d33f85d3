/*
 * Feeds a fixed sequence of user loading states into the year-of-birth change detector, collects
 * every trigger it emits under runBlocking, and compares the triggers' statuses in order.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection;

import static org.junit.Assert.assertEquals;

import io.mimi.sdk.core.common.AsyncState;
import io.mimi.sdk.core.common.LoadingState;
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger;
import io.mimi.sdk.core.model.MimiUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;

/** Hearing-test processing: when a change of the user's year of birth asks for a new recommendation. */
public class YearOfBirthTriggerTest {

    /**
     * Wraps a finished user load with the given year and nickname; the id stays u1, so only year
     * and nickname differ between entries.
     */
    private static AsyncState<MimiUser> user(Integer year, String nickname) {
        return new AsyncState<>(new MimiUser("u1", false, null, null, null, nickname, year), LoadingState.Done.INSTANCE);
    }

    /** Unfinished loads are skipped; repeats and same-year edits emit nothing; a lost user emits once. */
    @Test
    public void emitsOnlyRealChanges() throws Exception {
        // Expected trace: the in-progress load gives nothing; a without a year gives
        // UserWithoutYoB; b, only renamed, nothing; 1980 gives UserWithYoB; c, renamed, nothing;
        // 1990 gives UserWithYoB; the failed and the done-without-user states give one NoUser
        // between them.
        @SuppressWarnings("unchecked")
        Flow<AsyncState<MimiUser>> users = FlowKt.flowOf(
                new AsyncState<MimiUser>(null, LoadingState.InProgress.INSTANCE),
                user(null, "a"),
                user(null, "b"),
                user(1980, "b"),
                user(1980, "c"),
                user(1990, "c"),
                new AsyncState<MimiUser>(null, new LoadingState.Failure(new Exception("offline"))),
                new AsyncState<MimiUser>(null, LoadingState.Done.INSTANCE));
        Flow<RecommendationTrigger.UserYearOfBirthChanged> triggers =
                new UserYearOfBirthChangedDetector(users).detect();

        List<RecommendationTrigger.UserYearOfBirthChanged> out = new ArrayList<>();
        // toList fills out and returns only when the finite flowOf source completes, so
        // runBlocking ends after the last element.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.toList(triggers, out, cont));

        List<Object> statuses = new ArrayList<>();
        for (RecommendationTrigger.UserYearOfBirthChanged t : out) statuses.add(t.getStatus());
        assertEquals(Arrays.asList(
                UserYearOfBirthStatus.UserWithoutYoB.INSTANCE,
                UserYearOfBirthStatus.UserWithYoB.INSTANCE,
                UserYearOfBirthStatus.UserWithYoB.INSTANCE,
                UserYearOfBirthStatus.NoUser.INSTANCE), statuses);
    }
}
