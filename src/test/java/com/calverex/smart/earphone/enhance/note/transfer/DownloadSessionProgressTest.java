package com.calverex.smart.earphone.enhance.note.transfer;

import static org.junit.Assert.assertEquals;

import com.calverex.smart.sdk.device.filetrans.FileInfoModel;
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** How far a note device's download session is: its overall percent and the seconds left. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadSessionProgressTest {

    private static FileInfoModel file(String id, int size) {
        FileInfoModel model = new FileInfoModel();
        model.setFileId(id);
        model.setFileSize(size);
        return model;
    }

    private static FileStatusInfo status(String id, long size, int progress, int speed) {
        FileStatusInfo info = new FileStatusInfo();
        info.setFileId(id);
        info.setFileSize(size);
        info.setProgress(progress);
        info.setSpeed(speed);
        return info;
    }

    /**
     * 400 bytes queued and half done, 300 succeeded and 300 failed: 800 of 1000 gives 80; the
     * queue's 200 bytes left at 2048 B/s round down to 0 s, and at under 1 KB/s there is no estimate.
     */
    @Test
    public void progressAndRemainingTimeFollowTheFileLists() {
        DownloadSessionManager.DownloadSession session = new DownloadSessionManager().getOrCreateSession("dev1");
        assertEquals(100, DownloadSessionManager.Companion.computeDownloadProgress(session));

        session.getToBeDownloaded().add(file("a", 400));
        session.getSuccessfulDownloads().add(file("b", 300));
        session.getFailedDownloads().add(file("c", 300));
        assertEquals(0, DownloadSessionManager.Companion.computeDownloadProgress(session));

        session.setCurrentFileStatusInfo(status("a", 400, 50, 2048));
        assertEquals(80, DownloadSessionManager.Companion.computeDownloadProgress(session));
        assertEquals(0, DownloadSessionManager.Companion.computeRemainingDownloadTime(session));

        session.setCurrentFileStatusInfo(status("a", 400, 50, 512));
        assertEquals(DownloadSessionManager.REMAINING_TIME_RATE_TOO_LOW,
                DownloadSessionManager.Companion.computeRemainingDownloadTime(session));
    }
}
