/*
 * Shows the encoder flow from start to finish. onCreate initializes the codec manager.
 * startEncoding creates an encoder whose listener logs encoded chunks and releases the encoder on
 * completion, configures 16 kHz mono 16-bit PCM input and MP3 output, then starts a background
 * thread that feeds the input file in 4096-byte chunks and ends with a last-frame call. The
 * encoder field and the isEncoding flag are shared by the UI thread, the feeding thread and the
 * listener callbacks. Encoder use in the callback, the thread and onDestroy takes encoderLock, and
 * onDestroy clears the flag before stopping and destroying the encoder.
 */
package com.calverex.smart.audiocodec.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calverex.smart.audiocodec.AudioCodecManager;
import com.calverex.smart.audiocodec.api.ThingAudioCodecConstants;
import com.calverex.smart.audiocodec.api.ThingAudioEncodeInputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncodeOutputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderInterface;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncodeDemoActivity extends Activity {
    private static final String TAG = "AudioEncodeDemo";
    
    private ThingAudioEncoderInterface encoder;
    private volatile boolean isEncoding = false;
    private final Object encoderLock = new Object();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioCodecManager.init(this);
        
        // This demo shows how to use encoder API
        // In real application, you would have UI controls
    }
    
    /**
     * Returns at once while an encode is running, so a second call does not create another
     * encoder.
     */
    private void startEncoding(String inputPath, String outputPath) {
        if (isEncoding) {
            return;
        }
        
        encoder = AudioCodecManager.createAudioEncoder(new ThingAudioEncoderListener() {
            @Override
            public void onEncodedData(ByteBuffer data) {
                Log.d(TAG, "Encoded data size: " + data.remaining());
            }
            
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "Error: " + errorCode + " " + errorMsg);
                // Clearing the flag ends the feeding loop at its next check; the encoder is not
                // destroyed here.
                isEncoding = false;
            }
            
            @Override
            public void onComplete(String filePath) {
                Log.i(TAG, "Encoding complete: " + filePath);
                isEncoding = false;
                // The lock keeps destroy from running while the feeding thread is inside
                // encodeStream. The null check stops onDestroy and this callback from both
                // destroying the encoder.
                synchronized (encoderLock) {
                    if (encoder != null) {
                        encoder.destroy();
                        encoder = null;
                    }
                }
            }
        });
        
        // Configure input
        ThingAudioEncodeInputConfig inputConfig = new ThingAudioEncodeInputConfig();
        // 16000 samples per second × 1 channel × 2 bytes gives 32000 bytes of PCM per second, so
        // each 4096-byte read below carries 128 ms of audio.
        inputConfig.sampleRate = 16000;
        inputConfig.channels = 1;
        inputConfig.bitsPerSample = 16;
        
        // Configure output
        ThingAudioEncodeOutputConfig outputConfig = new ThingAudioEncodeOutputConfig();
        outputConfig.codec.type = ThingAudioCodecConstants.ThingAudioCodec.AUDIO_CODEC_MP3.value();
        outputConfig.file.format = ThingAudioCodecConstants.ThingAudioContainerFormat.AUDIO_CONTAINER_MP3.value();
        outputConfig.file.outputPath = outputPath;
        
        // Initialize
        int ret = encoder.initializeWithConfig(inputConfig, outputConfig);
        // Any non-zero result is a failure. The encoder is destroyed right away because no thread
        // is feeding it yet.
        if (ret != 0) {
            Log.e(TAG, "Init failed: " + ret);
            encoder.destroy();
            encoder = null;
            return;
        }
        
        isEncoding = true;
        
        // Read PCM file and encode (async execution)
        new Thread(() -> {
            try (FileInputStream fis = new FileInputStream(inputPath)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                
                // The flag is checked before each read so a stop ends the loop without reading
                // further. It is checked again under the lock because it can change between the
                // read and the encode.
                while (isEncoding && (bytesRead = fis.read(buffer)) != -1) {
                    synchronized (encoderLock) {
                        if (!isEncoding || encoder == null) {
                            break;
                        }
                        // Only bytesRead bytes are passed, so a short final read does not send
                        // bytes left in the buffer from the previous chunk.
                        encoder.encodeStream(buffer, bytesRead, false);
                    }
                }
                
                synchronized (encoderLock) {
                    if (isEncoding && encoder != null) {
                        // A null buffer with size 0 and isLastFrame true marks the end of the
                        // stream. It is skipped when encoding was stopped early.
                        encoder.encodeStream(null, 0, true);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                isEncoding = false;
            }
        }).start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        isEncoding = false;
        synchronized (encoderLock) {
            if (encoder != null) {
                encoder.stopEncode();
                encoder.destroy();
                encoder = null;
            }
        }
    }
}
