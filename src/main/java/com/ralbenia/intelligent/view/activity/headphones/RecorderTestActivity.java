/*
 * Records microphone audio into one file under the app root directory, started by tapping the logo
 * view and stopped by tapping the sound view. onCreate checks permissions, and the recorder is
 * prepared either right there or later in the permission callback once the microphone grant
 * arrives. startRecording and stopRecording share the recorder and the recording flag. Each
 * successful stop releases the recorder and prepares a fresh one on the same file path.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.base.valvodex.utils.FileUtils;
import com.ralbenia.intelligent.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

public class RecorderTestActivity extends AppCompatActivity {

    public MediaRecorder recorder;
    public File recordFile;
    /**
     * True only between a successful start() and a successful stop(), so repeated taps on either
     * view do nothing.
     */
    public boolean recording = false;

    public final void checkPermissions() {
        // Holds true when the microphone is not granted, since checkSelfPermission returns 0
        // (PERMISSION_GRANTED) only on a grant.
        Boolean record = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0) {
            record = true;
        } else {
            record = false;
        }
        Boolean write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0;
        Logger.d("RecorderTestActivity RECORD = " + record);
        Logger.d("RecorderTestActivity WRITE = " + write);
        // Both permissions are asked for in one dialog with request code 1, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(RecorderTestActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // The recorder is prepared here only when the microphone is already granted. Otherwise it
        // is prepared in onRequestPermissionsResult once the grant arrives.
        if (!record) initRecorder();
    }

    /**
     * 初始化录音器。准备就绪，随时录音
     */
    public final void initRecorder() {
        try {
            Logger.d("RecorderTestActivity initializeRecorder = " + Environment.getExternalStorageDirectory());
            String filePath = FileUtils.getAppRootDir(this) + File.separator;
            recordFile = new File(filePath, "recording.mp3");
            if (!recordFile.exists()) {
                recordFile.createNewFile();
            }
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, with prepare() last; another order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
        } catch (IOException e) {
            // If the file cannot be created, recorder keeps its previous value (null on the first
            // call); if prepare() fails, recorder holds an unprepared instance whose start()
            // throws.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_test);
        checkPermissions();
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        findViewById(R.id.iv_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check keeps a recorder already prepared in checkPermissions from being
        // replaced; the grant is read again from the system, not from grantResults.
        if (requestCode == 1 && recorder == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == 0) {
            initRecorder();
        }
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    public void startRecording() {
        if (!recording) {
            try {
                // While recorder is still null this throws NullPointerException, and the catch
                // shows the failure toast instead.
                recorder.start();
                recording = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Handle error
                Toast.makeText(this, "Failed to start recording", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void stopRecording() {
        if (recording) {
            try {
                // release() ends this recorder for good, so a fresh one is prepared for the next
                // start tap.
                recorder.stop();
                recorder.reset();
                recorder.release();
                // If stop() throws, for example right after start() before any data was captured,
                // the flag stays true, so another stop tap retries on the same recorder.
                recording = false;
                initRecorder();
                Toast.makeText(this, "Recording stopped", Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Handle error
                Toast.makeText(this, "Failed to stop recording", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
