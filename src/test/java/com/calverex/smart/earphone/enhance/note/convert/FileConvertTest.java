/*
 * Tests two things: the planner that chooses between one sequential pass and frame-aligned
 * parallel parts, and the merger that concatenates the parts' mp3 and waveform outputs. Input
 * files are made at an exact length without writing any data, so each planning case depends on
 * size, part count and the first argument alone. Sequential plans carry a reason, and parallel
 * plans carry their part ranges and total frame count.
 */
package com.calverex.smart.earphone.enhance.note.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Planning an opus-to-mp3 conversion in parts, and joining the parts' files again. */
public class FileConvertTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a temp file of exactly the given byte length by extending it with setLength, without
     * writing any content.
     */
    private File sized(long bytes) throws Exception {
        File f = tmp.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
        return f;
    }

    /** A 2 MiB + 50 byte mono file in 3 parts: frame-aligned ranges, the last taking the rest. */
    @Test
    public void largeFileSplitsOnFrameBoundaries() throws Exception {
        long total = 2L * 1024 * 1024 + 50;
        ConvertPlan plan = FileConvertPlanner.INSTANCE.build(1, sized(total), 3);
        assertTrue(plan instanceof ConvertPlan.Parallel);
        List<FilePartRange> parts = ((ConvertPlan.Parallel) plan).getPartRanges();
        assertEquals(3, parts.size());
        // With 40-byte frames, 2097202 / 40 gives 52430 frames. 52430 / 3 gives 17476 frames, or
        // 699040 bytes, for each of the first two parts. The last part starts at 1398080 and takes
        // 699122 bytes, which is 17478 frames plus the 2 stray bytes.
        int frames = (int) (total / 40);
        long partBytes = (frames / 3) * 40L;
        assertEquals(new FilePartRange(0, 0, partBytes), parts.get(0));
        assertEquals(new FilePartRange(1, partBytes, partBytes), parts.get(1));
        assertEquals(new FilePartRange(2, 2 * partBytes, total - 2 * partBytes), parts.get(2));
        assertEquals(frames, plan.getTotalFrames());
    }

    /** Each way back to one pass, with the reason it records. */
    @Test
    public void fallsBackToSequentialWithReason() throws Exception {
        File big = sized(2L * 1024 * 1024);
        // A part count of 1 is reported as parallel disabled, even for a file large enough to
        // split.
        assertEquals(ConvertPlanReason.ParallelDisabled, FileConvertPlanner.INSTANCE.build(2, big, 1).getReason());
        // 100 bytes with 4 parts could fail on size too, but the frame-count reason is reported,
        // so the frame check comes first.
        assertEquals(ConvertPlanReason.TooFewFrames, FileConvertPlanner.INSTANCE.build(2, sized(100), 4).getReason());
        // A file 80 bytes under 1 MiB with 4 parts is refused for its whole size, not for the size
        // of its parts.
        assertEquals(ConvertPlanReason.FileTooSmall, FileConvertPlanner.INSTANCE.build(2, sized(1024 * 1024 - 80), 4).getReason());
        // 2 MiB stereo in 8 parts gives 256 KiB parts, under the 512 KiB floor
        assertEquals(ConvertPlanReason.PartTooSmall, FileConvertPlanner.INSTANCE.build(2, big, 8).getReason());
        // Three parts of 2 MiB come to roughly 699 KB each, which clears the 512 KiB part floor.
        assertTrue(FileConvertPlanner.INSTANCE.build(2, big, 3) instanceof ConvertPlan.Parallel);
    }

    /** Parts join in order, and longer old mp3 and waveform files leave no stale tail. */
    @Test
    public void mergeJoinsPartsInOrderAndReplacesOldWaveform() throws Exception {
        File mp3a = tmp.newFile(), mp3b = tmp.newFile(), ampA = tmp.newFile(), ampB = tmp.newFile();
        Files.write(mp3a.toPath(), new byte[]{1, 2, 3});
        Files.write(mp3b.toPath(), new byte[]{4, 5});
        Files.write(ampA.toPath(), new byte[]{9});
        Files.write(ampB.toPath(), new byte[]{8});
        File out = new File(tmp.getRoot(), "out.mp3");
        // The output already holds 7 bytes and must end up as exactly the 5 joined bytes, so the
        // merge replaces the file's contents rather than writing over its start.
        Files.write(out.toPath(), new byte[]{6, 6, 6, 6, 6, 6, 6});
        File amp = new File(tmp.getRoot(), "wave/amp.bin");
        amp.getParentFile().mkdirs();
        Files.write(amp.toPath(), new byte[]{7, 7, 7, 7, 7});

        FileConvertMerger.INSTANCE.mergePartFiles$intelligent(Arrays.asList(
                new PartConversionResult(mp3a.getPath(), ampA.getPath()),
                new PartConversionResult(mp3b.getPath(), ampB.getPath())), out, "file://" + amp.getPath());

        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(out.toPath()));
        // Waveform parts also join in list order, 9 then 8, and replace the 5 old bytes
        // completely.
        assertArrayEquals(new byte[]{9, 8}, Files.readAllBytes(amp.toPath()));
    }
}
