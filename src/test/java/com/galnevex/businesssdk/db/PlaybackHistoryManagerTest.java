package com.galnevex.businesssdk.db;

import static org.junit.Assert.assertNull;

import com.galnevex.businesssdk.db.entity.PlaybackHistoryEntity;
import com.ralbenia.intelligent.view.manager.XiMaManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's resume positions by album, cached in memory and kept in the SDK's database. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHistoryManagerTest {

    @After
    public void close() {
        SDKDatabase.destroyInstance();
    }

    /** A finished album's position is cleared: a read before the background delete runs gets nothing back. */
    @Test
    public void clearedAlbumIsNotReadBack() {
        XiMaManager.INSTANCE.initBusinessSdk(RuntimeEnvironment.getApplication());
        SDKDatabase db = SDKDatabase.getInstance();
        db.playbackHistoryDao().insertOrUpdate(new PlaybackHistoryEntity("album", "t1", 60_000L, 1L));
        // The test holds the database, so the background delete waits until the read is done.
        db.runInTransaction(() -> {
            PlaybackHistoryManager.INSTANCE.clearAlbumProgress("album");
            assertNull(PlaybackHistoryManager.INSTANCE.getResumeRecord("album"));
        });
    }
}
