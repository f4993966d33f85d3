/*
 * Captures mono 16-bit PCM and hands each chunk to an IScoDataInterface on a background thread,
 * with optional echo through a voice-call AudioTrack. startCapture uses the audioSource field,
 * while startScoCapture picks a source by manufacturer and steers input toward the built-in mic or
 * a Bluetooth SCO device. Both start methods first call release, then build the record and track
 * objects, set running and submit a read loop. release clears running so the loop ends, then stops
 * and frees both objects. Set the sample rate before starting, since it is read only when the
 * objects are built.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.base.valvodex.utils.ThreadPoolManager;

public class AiAudioHandler {

    public AudioRecord audioRecord;
    public AudioTrack audioTrack;
    public final String tag = AiAudioHandler.class.getSimpleName();
    /**
     * Read on every loop pass, so it may be toggled during capture; when false the track still
     * plays but gets no data.
     */
    public boolean playbackEnabled = false;
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public int sampleRate = 24000;
    public int bufferSize = AudioRecord.getMinBufferSize(
            24000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Fixed at the 24 kHz minimum; both read loops size their chunk by this value, not by
     * bufferSize, even after setSampleRate changes the rate.
     */
    public static final int DEFAULT_BUFFER_SIZE = AudioRecord.getMinBufferSize(
            24000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Volatile because release clears it on the caller's thread while the loop thread polls it.
     */
    public volatile boolean running = false;


    public AiAudioHandler() {
    }

    /**
     * Set the sample rate and recompute the buffer size for it.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // bufferSize only matters when the next AudioRecord and AudioTrack are built, so a change
        // during capture takes effect at the next start.
        bufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    public AiAudioHandler(int sampleRate) {
        this.sampleRate = sampleRate;
        bufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Start capturing audio (and optionally play back immediately).
     */
    public void startCapture(Context context, IScoDataInterface dataInterface) {
        // Without RECORD_AUDIO it returns silently and the callback is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        release(); // ensure previous session cleaned
        try {
            audioRecord = new AudioRecord(
                    this.audioSource,
                    this.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            // The track shares rate, mono layout and buffer size with the recorder, because the
            // loop writes the recorded bytes to it unchanged.
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    this.sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM);

            audioRecord.startRecording();
            audioTrack.play();
            running = true;

            // The loop is submitted through ThreadPoolManager and keeps reading until release
            // clears running.
            ThreadPoolManager.getInstance().executeOnSingleThread(() -> {
                recordLoop(dataInterface);
            });
        } catch (Exception e) {
            // Any failure while building or starting, such as startRecording() on an uninitialized
            // record, frees whatever was created.
            e.printStackTrace();
            release();
        }
    }

    /**
     * Start an SCO (Bluetooth Voice Call) audio capture session.
     *
     * @param context          application context
     * @param dataInterface    callback receiving captured data
     * @param requestWideband  true → prefer the built-in microphone, false → prefer the Bluetooth SCO input
     */
    public void startScoCapture(Context context,
                                IScoDataInterface dataInterface,
                                boolean requestWideband) {

        // 1️⃣ Check RECORD_AUDIO permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // 2️⃣ Ensure any old session is cleaned up
        release();

        try {
            // --- Manufacturer check (lowercased) ---
            String man = Build.MANUFACTURER;

            // Default audio source: MIC
            int chosenAudioSource = MediaRecorder.AudioSource.MIC;

            // Matching is by substring of the lowercased manufacturer; Xiaomi switches only on API
            // 33 and later, and all others keep MIC.
            if (man.toLowerCase().contains("meizu")) {
                // Meizu uses CAMCORDER
                chosenAudioSource = MediaRecorder.AudioSource.CAMCORDER;
            } else if (man.toLowerCase().contains("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ Xiaomi uses VOICE_COMMUNICATION
                chosenAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            }


            // 3️⃣ Initialize AudioRecord and AudioTrack
            audioRecord = new AudioRecord(chosenAudioSource,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM);

            // 4️⃣ Prefer the matching input device when available
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

            int targetType = requestWideband
                    ? AudioDeviceInfo.TYPE_BUILTIN_MIC
                    : AudioDeviceInfo.TYPE_BLUETOOTH_SCO;

            // Each matching device overwrites the preference, so the last match in the list wins;
            // with no match the system picks the input.
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == targetType) {
                    audioRecord.setPreferredDevice(device);
                }
            }

            // 5️⃣ Start capture and optional playback
            audioRecord.startRecording();
            audioTrack.play();
            running = true;

            // 6️⃣ Launch capture loop in background thread
            ThreadPoolManager.getInstance().executeOnSingleThread(() -> {
                // recordLoopCopy follows the same steps as recordLoop.
                recordLoopCopy(dataInterface);
            });

        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }




    public final void recordLoop(IScoDataInterface dataInterface) {
        // The array is refilled on every read, so a receiver that keeps data must copy the first
        // length bytes before returning.
        byte[] buffer = new byte[AiAudioHandler.DEFAULT_BUFFER_SIZE];

        while (running) {
            // While audioRecord is null the loop keeps spinning without blocking until running is
            // cleared.
            if (audioRecord == null) continue; // 防止空指针
            try {
                int availableSize = audioRecord.read(buffer, 0, buffer.length);
                // read returns zero or a negative error code when nothing was read, and such
                // results are not passed to the callback.
                if (availableSize > 0 && dataInterface != null) {
                    dataInterface.receiveData(buffer, availableSize);
                }
                if (playbackEnabled) {
                    audioTrack.write(buffer, 0, availableSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void recordLoopCopy(IScoDataInterface dataInterface) {
        byte[] buffer = new byte[AiAudioHandler.DEFAULT_BUFFER_SIZE];

        while (running) {
            if (audioRecord == null) continue; // 防止空指针
            try {
                int availableSize = audioRecord.read(buffer, 0, buffer.length);
                if (availableSize > 0 && dataInterface != null) {
                    dataInterface.receiveData(buffer, availableSize);
                }
                if (playbackEnabled) {
                    audioTrack.write(buffer, 0, availableSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stop & release all resources.
     */
    public void release() {
        try {
            if (audioRecord != null) {
                // running is cleared only when a record object exists, and before stop(), so the
                // loop leaves at its next check.
                running = false; // 先关闭线程循环
                // stop() on an object that never initialized throws IllegalStateException, so it
                // is skipped; release() still frees it.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
                // Nulling both fields lets release be called again, as both start methods do,
                // without touching freed objects.
                audioRecord = null;

            }
            // If audioRecord.release() throws, this block is skipped and the track stays
            // open.
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
