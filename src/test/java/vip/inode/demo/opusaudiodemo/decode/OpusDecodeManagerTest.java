package vip.inode.demo.opusaudiodemo.decode;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI reply's decoded PCM, written to its file as it comes. */
@RunWith(RobolectricTestRunner.class)
public class OpusDecodeManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A decoded frame is in the file once it is written, not held back in the stream's buffer. */
    @Test
    public void writtenPcmReachesTheFile() throws Exception {
        File pcm = new File(folder.getRoot(), "audio_file/audio_decode.pcm");
        OpusDecodeManager manager = new OpusDecodeManager(pcm.getPath());
        manager.writePcm(new short[] {1, 2, 3});
        assertEquals(6, pcm.length());
    }
}
