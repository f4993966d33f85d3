/*
 * Loads the native library when the class is initialized and exposes its functions as native
 * methods for engine setup, test runs, recording, ambient monitoring and reading results. The
 * callbackTestStatus and callbackEngineStatus methods pass status codes to the listener field when
 * one is set, and drop them otherwise.
 */
package io.mimi.hte;

/**
 * Thin wrapper class around the native HTE library (only to be used internally by the SDK).
 *
 */
final class HTENativeWrapper {

    /**
     * This runs once, before any native method can be used; if the library cannot be loaded,
     * System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
     */
    static
    { System.loadLibrary("hte-native-lib");}

    static float INITIAL_PROGRESS_VALUE = -1.0f;

    public HTENativeWrapper() {}

     public native void createEngine(int sampleRate, int frameSize);
     public native void shutdownEngine();
     /**
      * Java picks the overload by argument types: init(1, 44100, 2, 0) has four ints and calls the
      * second overload, while init(1, 44100.0, 2, 0) calls this one.
      */
     public native boolean init(int frequency, double sampleRate, int frameCount, int encType);
     public native boolean init(int earSide, int testTone, int testScript, int sampleRate);
     public native boolean start();
     public native void stop();
     public native void stopRecording();
     public native void startRecording();
     public native boolean isMonitoring();
     public native boolean startMonitoring();
     public native boolean stopMonitoring();
     public native String getVersion();
     public native void reset();
     public native void clearReports();
     public native String getReports();
     public native void setRecordingDeviceId(int deviceId);
     public native boolean createAmbientMonitor(int recordingDeviceId, int sampleRate);
     public native void tearDownAmbientMonitor();
     public native float getCurrentRmsDb();
     public native float getAverageRmsDb();
     public native float getAverageDbSpl();
     public native float getLoudnessLevel();
     public native int getLoudnessRating();
     public native double getSampleRate();
     public native float getProgress();
     public native int getTestStatus();
     public native void registerCallbackAsStatusChangedListener();
     public native void setInteractionMode(int interactionMode);
     public native void setMicSensitivityOffset(float micSensitivityOffset);
     public native void setIsResponding(boolean isResponding);
     public native String getMeasurementsAsJsonString();

    /**
     * Package-private and null until code in the package assigns it.
     */
    CallbackListener listener;

     public interface CallbackListener
     {
         void onTestStatus(int status);
         void onEngineStatus(int status);
     }
     /**
      * Status codes that arrive while listener is null are lost and are not queued.
      */
     public void callbackTestStatus(int status)
     {
         if (listener != null)
         {
             listener.onTestStatus(status);
         }
     }
     public void callbackEngineStatus(int status)
     {
         if (listener != null)
         {
            listener.onEngineStatus(status);
         }
     }
}
