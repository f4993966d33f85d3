/*
 * Starts an upload against a local socket that accepts the connection but never replies. It then
 * cancels the record by id and checks that the coroutine running uploadSuspend ends as cancelled.
 */
package com.base.module_common.upload;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.module_common.db.entity.RecordEntity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recordings are uploaded to the storage service in the caller's coroutine. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadManagerTest {

    /** Cancelling a record while its upload waits on the server ends that upload. */
    @Test
    public void cancelEndsTheRecordsRunningUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OssUploadManager.INSTANCE.init(app);
        File file = new File(app.getFilesDir(), "a.mp4");
        Files.write(file.toPath(), new byte[1024]);
        // Id 7 is the key later passed to cancel; the path points at the 1024-byte file written
        // just above.
        RecordEntity record = new RecordEntity(7L, "", file.getPath(), "a.mp4", 0L, 1024L, 0L, 0, 0,
                null, null, null, "", false, "offline", "", null, null, null, null);
        // Port 0 picks a free port, and a backlog of 1 suffices for the single upload connection;
        // binding to loopback keeps the endpoint on this machine.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept() throws after ten seconds if the upload never connects, so the test fails
            // instead of hanging.
            server.setSoTimeout(10_000);
            OssUploadManager.OssConfig config = new OssUploadManager.OssConfig(
                    "http://127.0.0.1:" + server.getLocalPort(), "bucket", "cn-hangzhou",
                    new OssUploadManager.StsCredentials("id", "secret", "token"));
            // The lambda serves as the Kotlin suspend block; its second argument is the
            // coroutine's continuation, handed to uploadSuspend so the upload runs inside this
            // job.
            Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, cont) -> OssUploadManager.INSTANCE.uploadSuspend(record, config, null, (Continuation) cont));
            try (Socket upload = server.accept()) { // the server takes the upload and never answers
                // The upload is now connected and waiting on a reply; the accepted socket stays
                // open until after the assertion, so only cancel(7L) can end the job.
                OssUploadManager.INSTANCE.cancel(7L);
                // Polls up to 100 times at 50 ms, five seconds in all, and stops early once the
                // job is no longer active.
                for (int i = 0; i < 100 && job.isActive(); i++) {
                    Thread.sleep(50);
                }
                assertTrue(job.isCancelled());
            }
        }
    }
}
