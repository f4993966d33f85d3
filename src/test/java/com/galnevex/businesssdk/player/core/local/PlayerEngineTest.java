/*
 * Drives PlayerEngineImpl over Robolectric's ShadowMediaPlayer to check playlist order, neighbour
 * choice in each playback mode, single repeat and an unopenable source. Each track is registered
 * with the shadow player as 3000 ms of media with no preparation delay. With the main looper
 * paused, idling 10 ms lets a started track prepare and play, and idling 3500 ms runs it past its
 * end. The Events listener records track changes, starts, completions, list end and stream errors
 * in call order, and tests compare that log with the expected sequence.
 */
package com.galnevex.businesssdk.player.core.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.Playable;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio player service's engine over the app's one player: playlist order, play modes, stream errors. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayerEngineTest {

    /** Writes down what the player tells its listener. */
    private static final class Events implements PlayerListener {
        /**
         * JUnit creates a new test object for each method, so every test starts with an empty log.
         */
        final List<String> log = new ArrayList<>();

        @Override public boolean onTrackStart() { log.add("start"); return true; }
        @Override public void onTrackPause() { log.add("pause"); }
        @Override public void onTrackStop() { log.add("stop"); }
        @Override public boolean onTrackCompletion() { log.add("done"); return true; }
        @Override public void onListCompletion() { log.add("end"); }
        /**
         * Logged as the id plus the playEver flag, for example "track a true".
         */
        @Override public void onTrackChanged(Playable p, boolean playEver) { log.add("track " + p.getId() + " " + playEver); }
        /**
         * Progress and buffering are not logged, so the expected sequences hold only discrete
         * events.
         */
        @Override public void onTrackProgress(int bufferPercent, int seconds) { }
        @Override public void onTrackBuffering(int percent) { }
        @Override public void onTrackStreamError(int what, int extra) { log.add("error " + what); }
    }

    private static Playable track(String id) {
        Playable p = new Playable();
        p.setId(id);
        p.setUrl("/music/" + id + ".mp3");
        // MediaInfo(3000, 0) sets a 3000 ms duration and a 0 ms preparation delay for this URL.
        // Without it, the shadow player has no info for the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.getUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return p;
    }

    private final Events events = new Events();

    private PlayerEngineImpl engine(PlaybackMode mode, Playable... list) {
        Application app = RuntimeEnvironment.getApplication();
        // Null is passed for the remaining constructor arguments. The mode is also applied through
        // setPlaybackMode after the playlist is set.
        PlayerEngineImpl engine = new PlayerEngineImpl(app, null, mode, null, null, null);
        engine.setListener(events);
        engine.setPlaylist(Arrays.asList(list));
        engine.setPlaybackMode(mode);
        return engine;
    }

    /**
     * Advances the paused main looper by the given milliseconds, running every shadow player
     * callback due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Playing a list: each track starts when prepared, the next follows on completion, the end is reported. */
    @Test
    public void playsListInOrderToItsEnd() {
        Playable a = track("a"), b = track("b");
        PlayerEngineImpl engine = engine(PlaybackMode.NORMAL, a, b);
        // skipTo(0, true) selects index 0 and starts it. Ten milliseconds of idling is enough for
        // the zero-delay prepare.
        engine.skipTo(0, true);
        idle(10);
        assertTrue(engine.isPlaying());
        assertSame(a, engine.getCurrentPlayable());
        // 3500 ms passes a's end at 3000 ms, so its completion moves the engine on to b.
        idle(3500);
        assertSame(b, engine.getCurrentPlayable());
        idle(3500);
        assertFalse(engine.isPlaying());
        // Each track change comes before its start, "done" follows each track, and "end" appears
        // once after the last track.
        assertEquals(Arrays.asList("track a true", "start", "done", "track b true", "start", "done", "end"), events.log);
    }

    /** Which item comes next or before in each mode, and prepending keeps the current item. */
    @Test
    public void modesChooseNeighbours() {
        Playable a = track("a"), b = track("b"), c = track("c"), x = track("x");
        PlayerEngineImpl engine = engine(PlaybackMode.NORMAL, a, b, c);
        // The added item goes in front, making the list x, a, b, c. The current item a shifts from
        // index 0 to index 1, so its neighbours are b after and x before.
        engine.addPlaylist(false, Arrays.asList(x));
        assertSame(a, engine.getCurrentPlayable());
        assertEquals(1, engine.getCurrentPosition());
        assertSame(b, engine.getNextPlayable());
        assertSame(x, engine.getPrePlayable());

        // REVERSE swaps the neighbours: next is x and before is b.
        engine.setPlaybackMode(PlaybackMode.REVERSE);
        assertSame(x, engine.getNextPlayable());
        assertSame(b, engine.getPrePlayable());

        engine.setPlaybackMode(PlaybackMode.SHUFFLE);
        assertNull(engine.getPrePlayable());

        engine.setPlaybackMode(PlaybackMode.NORMAL);
        // Index 3 is c, the last item, so NORMAL mode has no next item.
        engine.skipTo(3, false);
        assertNull(engine.getNextPlayable());
        // Index 4 is past the end of the four-item list, and the current item stays c.
        engine.skipTo(4, false);
        assertSame(c, engine.getCurrentPlayable());
    }

    /** Single repeat replays the finished track but next moves on; a source that can't be opened reports an error. */
    @Test
    public void singleRepeatAndStreamError() {
        Playable a = track("a"), b = track("b");
        PlayerEngineImpl engine = engine(PlaybackMode.SINGLE_REPEAT, a, b);
        engine.skipTo(0, true);
        // When a finishes at 3000 ms, single repeat logs another change to a and a start instead
        // of moving to b.
        idle(3500);
        assertSame(a, engine.getCurrentPlayable());
        assertEquals(Arrays.asList("track a true", "start", "done", "track a true", "start"), events.log);
        // next() moves on to b even in SINGLE_REPEAT.
        engine.next();
        assertSame(b, engine.getCurrentPlayable());

        Playable bad = new Playable();
        bad.setId("bad");
        bad.setUrl("/music/bad.mp3");
        // The shadow player throws this IOException when the data source for bad's URL is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getUrl()), new IOException("unreadable"));
        engine.setPlaylist(Arrays.asList(bad));
        // Cleared so the next assertion sees only the bad track's events.
        events.log.clear();
        engine.skipTo(0, true);
        idle(10);
        assertFalse(engine.isPlaying());
        // No start is logged; the failed open is reported once through onTrackStreamError right
        // after the track change.
        assertEquals(Arrays.asList("track bad true", "error 1"), events.log);
    }
}
