/*
 * Encrypts a fixed 1000-byte file with AesGcmEncryptor and AesCbcEncryptor and checks the written
 * layout byte by byte. It decrypts the file back and checks the error text of rejected inputs.
 * Each call reports through an IResultCallback that must have answered before the call returns.
 */
package com.calverex.smart.ai.audio.sync.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.sdk.api.IResultCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Encrypting recordings for cloud sync: the file layouts, and what decryption refuses. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EncryptorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sixteen bytes, the AES-128 key length the refusal test expects.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    /** Collects the one answer a call gives: null on success, else the error text. */
    private static final class Result implements IResultCallback {
        /**
         * Set by either callback; run asserts it right after the call, so an answer given later
         * fails the test.
         */
        boolean done;
        String error;

        @Override
        public void onError(String code, String error) {
            done = true;
            this.error = error;
        }

        @Override
        public void onSuccess() {
            done = true;
        }
    }

    private byte[] plain;

    private File plainFile() throws Exception {
        plain = new byte[1000];
        // A fixed seed makes the content the same on every run; plain keeps the bytes for
        // comparing after decryption, and each call replaces them.
        new Random(7).nextBytes(plain);
        File f = tmp.newFile();
        Files.write(f.toPath(), plain);
        return f;
    }

    /**
     * Returns null on success or the error text, so callers can assert on either.
     */
    private static String run(BaseAesEncryptor enc, boolean encrypt, File in, File out, byte[] key, byte[] iv) {
        Result r = new Result();
        if (encrypt) enc.encryptFile(in, out, key, iv, r);
        else enc.decryptFile(in, out, key, iv, r);
        assertTrue(r.done);
        return r.error;
    }

    /** GCM: 64-byte header (version 2, nonce, level 4), tag appended; decrypts back; a changed byte fails. */
    @Test
    public void gcmRoundTripAndTamperCheck() throws Exception {
        BaseAesEncryptor gcm = new AesGcmEncryptor();
        byte[] nonce = new byte[12];
        nonce[0] = 0x55;
        File enc = tmp.newFile(), dec = tmp.newFile();
        assertNull(run(gcm, true, plainFile(), enc, KEY, nonce));
        byte[] data = Files.readAllBytes(enc.toPath());
        // Made of 64 header bytes, 1000 ciphertext bytes (GCM keeps the ciphertext the length of
        // the input) and a 16-byte authentication tag.
        assertEquals(64 + 1000 + 16, data.length);
        assertEquals(2, data[0]);
        // The nonce is stored from offset 4, right after the version field; its first byte was set
        // to 0x55.
        assertEquals(0x55, data[4]);
        assertEquals(4, data[20]);

        // A null nonce works here because decryption reads it back from the header.
        assertNull(run(gcm, false, enc, dec, KEY, null));
        assertArrayEquals(plain, Files.readAllBytes(dec.toPath()));

        // Offset 100 lies inside the ciphertext, past the 64-byte header, so the flipped bit must
        // fail the tag check.
        data[100] ^= 1;
        Files.write(enc.toPath(), data);
        assertTrue(run(gcm, false, enc, dec, KEY, null) != null);
    }

    /** CBC: the IV is not stored, so decrypting needs the caller's; body starts after the 60-byte header. */
    @Test
    public void cbcRoundTripNeedsCallersIv() throws Exception {
        BaseAesEncryptor cbc = new AesCbcEncryptor();
        byte[] iv = new byte[16];
        iv[3] = 9;
        File enc = tmp.newFile(), dec = tmp.newFile();
        assertNull(run(cbc, true, plainFile(), enc, KEY, iv));
        byte[] data = Files.readAllBytes(enc.toPath());
        // The body is 1008 bytes because the 1000 input bytes are padded up to the next 16-byte
        // block, 63 blocks in all.
        assertEquals(4 + 16 + 4 + 1 + 39 + 1008, data.length);
        assertEquals(1, data[0]);

        assertNull(run(cbc, false, enc, dec, KEY, iv));
        assertArrayEquals(plain, Files.readAllBytes(dec.toPath()));
        // With no stored IV and none passed, decryption is refused with a message naming the
        // nonce.
        assertTrue(run(cbc, false, enc, dec, KEY, null).contains("nonce"));
    }

    /** Refusals: a short key, a wrong-length nonce, or another format's file. */
    @Test
    public void refusesBadKeyNonceAndFormat() throws Exception {
        BaseAesEncryptor gcm = new AesGcmEncryptor();
        BaseAesEncryptor cbc = new AesCbcEncryptor();
        File in = plainFile(), enc = tmp.newFile(), dec = tmp.newFile();
        assertTrue(run(gcm, true, in, enc, new byte[15], new byte[12]).contains("16 bytes"));
        assertTrue(run(gcm, true, in, enc, KEY, new byte[16]).contains("12"));

        assertNull(run(gcm, true, in, enc, KEY, new byte[12]));
        // A GCM file starts with version 2 while CBC files start with 1, so CBC refuses it on the
        // version.
        assertTrue(run(cbc, false, enc, dec, KEY, new byte[16]).contains("version"));
    }
}
