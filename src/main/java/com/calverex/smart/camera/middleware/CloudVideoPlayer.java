/*
 * Adapts the IThingCloudVideo interface to a ThingCameraInterface created for cloud-stored video
 * and audio messages, and also acts as that camera's ThingCameraListener. createCloudDevice builds
 * the camera inside a task handed to UPThreadPoolManager and stores it in the shared camera field.
 * Nearly every other method first checks that field and reports failure without touching the
 * camera when it is null, so callers need to wait for createCloudDevice's onSuccess and stop
 * calling after deinitCloudVideo. Camera int results and its asynchronous onResponse, onFinished
 * and onProgress callbacks are turned into OperationCallBack or OperationDelegateCallBack calls,
 * with non-negative codes treated as success in most methods. Decoded video frames and audio
 * metadata arriving through the listener methods are forwarded to the registered
 * IRegistorIOTCListener and OnP2PCameraListener, while the mute, recording and path fields carry
 * state between calls.
 */
package com.calverex.smart.camera.middleware;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadConfig;
import com.calverex.smart.android.camera.sdk.bean.CloudDownloadParams;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotParams;
import com.calverex.smart.camera.ThingCamera;
import com.calverex.smart.camera.api.ThingCameraConstants;
import com.calverex.smart.camera.api.ThingCameraInterface;
import com.calverex.smart.camera.api.ThingCameraListener;
import com.calverex.smart.camera.bean.ThingCameraAudioFrame;
import com.calverex.smart.camera.bean.ThingCameraVideoFrame;
import com.calverex.smart.camera.bean.ThingMediaProcessOption;
import com.calverex.smart.camera.callback.ThingBaseCallback;
import com.calverex.smart.camera.callback.ThingFinishableCallback;
import com.calverex.smart.camera.callback.ThingProgressiveCallback;
import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnP2PCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.chaos.middleware.LibInitialUtil;
import com.calverex.smart.camera.chaos.middleware.MiddlewareUtils;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.MediaProcessOption;
import com.calverex.smart.camera.utils.MediaScannerUtils;
import com.calverex.smart.camera.utils.chaos.L;
import com.calverex.smart.camera.utils.chaos.thread.UPThreadPoolManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.nio.ByteBuffer;

public final class CloudVideoPlayer implements ThingCameraListener, IThingCloudVideo {

    /**
     * Null until the task started by createCloudDevice has run, and null again after
     * deinitCloudVideo; isCameraReady tests only this field, and it is written from inside the
     * pool task rather than on the caller's thread.
     */
    public ThingCameraInterface camera;
    /**
     * Set by the first audio frame, which onAudioFrameRecved then drops; nothing in this class
     * sets it back to false, so one frame per player instance is skipped, not one per playback.
     */
    public boolean audioFirstFrameSeen;
    /**
     * Set to the folder joined with the .mp4 name when startRecordLocalMp4 succeeds, and handed to
     * stopRecordLocalMp4's success callback; stopRecordLocalMp4 does not clear it, so it keeps the
     * last recording's path.
     */
    public String recordVideoPath;
    /**
     * Joined path of the .jpg name derived from the video name; set on a successful record start,
     * reported to that start callback, and nulled by stopRecordLocalMp4.
     */
    public String thumbnailPath;
    /**
     * True only between a successful startRecordLocalMp4 and the next stopRecordLocalMp4 that gets
     * past the readiness check; that stop clears it whatever the camera returns.
     */
    public boolean recording;
    /**
     * Cached value returned by getCloudVideoMute; starts at MUTE and changes only when the camera
     * answers setMute with a non-negative code, so it is never read back from the camera.
     */
    public int muteStatus;


    /**
     * Shared by registerP2PCameraListener and registorOnP2PCameraListener, so whichever ran last
     * wins and removeOnDelegateP2PCameraListener clears either; it receives video data only while
     * iotcListener is also set.
     */
    public OnP2PCameraListener p2pCameraListener;
    /**
     * Gate for all video frame delivery: onVideoFrameRecved does nothing while this is null, so
     * generateCloudCameraView must run before frames can reach either listener.
     */
    public IRegistorIOTCListener iotcListener;
    /**
     * Created on the first delivered frame and then reused, so each later frame hands the same
     * object to receiveFrameYUVData with its fields overwritten; a receiver that keeps the
     * reference sees the newest frame's values.
     */
    public ThingVideoFrameInfo videoFrameInfo;

    /**
     * Filled from the device record during createCloudDevice before the camera exists; when the
     * lookup returns null it keeps its initial value, which is what createCamera then receives.
     */
    public String productId = "";
    public String deviceId;
    /**
     * Read at the moment a fragment-change event arrives rather than when playVideoV2 starts, so
     * registering or unregistering during playback affects the next event.
     */
    public OperationDelegateCallBack slicePlayStartCallback;

    public CloudVideoPlayer() {

        // Runs on construction, so it precedes the createCamera call that createCloudDevice makes
        // later.
        LibInitialUtil.init();
        muteStatus = ThingCameraConstants.MuteStatus.MUTE.value();
    }

    /**
     * Stops AudioPlaybackController without looking at the camera, which lets pauseAudio and
     * stopAudio stop local output even on their not-ready path; setCloudVideoMute also calls it
     * for any accepted value other than UNMUTE.
     */
    @Override
    public void audioClose() {
        MiddlewareUtils.getContext();
        AudioPlaybackController.stop();
    }

    public boolean isCameraReady() {
        return camera != null;
    }

    /**
     * Returns the camera's immediate result, or -1 when not ready, while the callback is answered
     * later from onResponse. Inside that anonymous ThingBaseCallback, this refers to the callback
     * instance, so the last argument differs from the not-ready path, which passes the player.
     */
    @Override
    public int cancelCloudDataDownload(final OperationCallBack callback) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return -1;
        }
        return camera.cancelVideoMessageDownload(new ThingBaseCallback() {
            @Override
            public void onResponse(String responseJSON, int ecode) {

                if (ecode >= 0) {
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });

    }

    /**
     * There is no callback, so the outcome shows only in the log; with no camera the call returns
     * after logging.
     */
    @Override
    public void cancelConvertIFrameToImageForVideoMessage() {
        L.i("ThingCloudVideoPlayer", "cancelConvertIFrameToImageForVideoMessage ...");
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            return;
        }
        int ret = camera.cancelConvertIFrameToImageForVideoMessage();
        CameraEventLogger.log("cancelConvertIFrameToImageForVideoMessage  ret =", ret, "ThingCloudVideoPlayer");
    }

    /**
     * Synchronous: the camera's int result picks the callback at once, with 1 and 10008 as the
     * first two arguments. The other synchronous wrappers share this shape with their own number:
     * 10001 pause, 10002 resume, 10003 stop, 10004 to 10006 for the audio pause, resume and stop,
     * 10007 for file info.
     */
    @Override
    public void configVideoMessageCacheTarget(int startTime, int endTime, final OperationCallBack callback) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.configVideoMessageCacheTarget(startTime, endTime);

        CameraEventLogger.log("configVideoMessageCacheTarget:", result, "ThingCloudVideoPlayer");
        if (callback != null) {
            if (result >= 0) {
                callback.onSuccess(1, 10008, "SUCCESS", this);
            } else {
                callback.onFailure(1, 10008, result, this);
            }

        }
    }


    /**
     * deviceId and productId are set on the calling thread, but the camera is created only inside
     * the pool task, so isCameraReady stays false until that task has run.
     */
    @Override
    public void createCloudDevice(String context, String devId, final OperationDelegateCallBack callback) {
        this.deviceId = devId;
        DeviceBean device = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceId);
        if (device != null) {
            productId = device.getProductId();
        }
        UPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The player itself is passed as the listener argument, since it implements
                // ThingCameraListener; onSuccess below follows directly after this assignment, so
                // a caller reacting to onSuccess sees the camera field already set.
                camera = ThingCamera.createCamera("thing-ipc-cloud-message", ThingCameraConstants.P2PType.P2P_TYPE_THING, productId, CloudVideoPlayer.this);
                if (null != callback) {
                    callback.onSuccess(0, 0, "");
                }

                // Features are looked up by deviceId and applied only when non-empty, after the
                // callback has already fired; playVideo and playVideoV2 repeat the same step
                // before each playback.
                String deviceFeatures = DeviceFeaturesProvider.getDeviceFeatures(deviceId);
                if (!TextUtils.isEmpty(deviceFeatures)) {
                    CameraStringLogger.log("player setDeviceFeatures: ", deviceFeatures, "ThingCloudVideoPlayer");
                    camera.setDeviceFeatures(deviceFeatures);
                }
            }
        });
    }

    @Override
    public void deinitCloudVideo() {
        // camera is destroyed and set to null. isCameraReady() therefore returns false after
        // deinit, and later calls take the not-ready path.
        if (null != camera) {
            // The destroy result appears only in this log line; the field is cleared afterwards
            // whatever destroy returned.
            L.e("ThingCloudVideoPlayer", " onDestroy:" + camera.destroy());
            camera = null;
        }

    }

    /**
     * Only stores the listener; until this is called, onVideoFrameRecved discards frames even when
     * a p2p listener is registered.
     */
    @Override
    public void generateCloudCameraView(IRegistorIOTCListener iRegistorIOTCListener) {
        L.i("ThingCloudVideoPlayer", "player generateCloudCameraView ");
        iotcListener = iRegistorIOTCListener;

    }

    /**
     * Returns the cached muteStatus without asking the camera, so it reflects the last accepted
     * setCloudVideoMute or the MUTE default set in the constructor.
     */
    @Override
    public int getCloudVideoMute() {
        return muteStatus;
    }

    //对以AI模型处理图片
    @Override
    public int handleImageWithAIModel(@NonNull String cloudUrl, @NonNull String localDirPath) {
        // Tests the field directly, which is the same check as isCameraReady; with no camera it
        // returns -1 and there is no callback, otherwise the camera's result is returned
        // unchanged.
        if (null == camera) {
            L.e("ThingCloudVideoPlayer", "thingCamera is null");
            return -1;
        }
        return camera.handleImageWithAIModel(cloudUrl, localDirPath);

    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * The first frame after construction only flips the flag and returns. For later frames with a
     * buffer, the p2p listener receives the frame's sample rate, channel count, bit width,
     * timestamp, progress and duration, and only when both the listener and the metadata are
     * non-null.
     */
    @Override
    public void onAudioFrameRecved(int sessionID, ByteBuffer data, ThingCameraAudioFrame videoMetadata) {
        if (!audioFirstFrameSeen) {
            audioFirstFrameSeen = true;
            return;
        }

        if (data != null) {
            int length = data.capacity();
            byte[] audio = new byte[length];
            data.get(audio, 0, length);
            if (p2pCameraListener != null && videoMetadata != null) {
                p2pCameraListener.onReceiveAudioBufferData(videoMetadata.getSampleRate(), videoMetadata.getChannelNum(), videoMetadata.getBitWidth(),
                        videoMetadata.getTimeStamp(), videoMetadata.getProgress(), videoMetadata.getDuration());
            }
        }
    }

    /**
     * Left empty, as is onSessionStatusChanged below: this player acts only on decoded audio and
     * video frames.
     */
    @Override
    public void onAudioRecordReceived(ByteBuffer byteBuffer, int i, int i1) {
    }

    @Override
    public void onSessionStatusChanged(int sessionID, int errorCode) {

    }

    /**
     * Frames are dropped unless iotcListener is set, and also when the metadata is null. Metadata
     * fields are copied into the reused videoFrameInfo; the IOTC listener gets the three planes
     * plus that object, and the p2p listener, if any, gets the same planes with the fields passed
     * as separate arguments. Both receive the player as the last argument.
     */
    @Override
    public void onVideoFrameRecved(int sessionID, ByteBuffer yData, ByteBuffer uData, ByteBuffer vData, ThingCameraVideoFrame videoMetadata) {
        if (null != iotcListener) {
            if (videoMetadata == null) {
                return;
            }
            if (videoFrameInfo == null) {
                videoFrameInfo = new ThingVideoFrameInfo();
            }
            videoFrameInfo.setWidth(videoMetadata.getWidth());
            videoFrameInfo.setHeight(videoMetadata.getHeight());
            videoFrameInfo.setFrameRate(videoMetadata.getFrameRate());
            videoFrameInfo.setIsKeyFrame(videoMetadata.getIsKeyFrame());
            videoFrameInfo.setSeiInfo(videoMetadata.getSeiInfo());
            videoFrameInfo.setCodecId(videoMetadata.getCodecId());
            videoFrameInfo.setDuration(videoMetadata.getDuration());
            videoFrameInfo.setProgress(videoMetadata.getProgress());
            videoFrameInfo.setTimeStamp(videoMetadata.getTimeStamp());
            // The rotation SEI value is logged with the device id on every delivered frame before
            // it is stored.
            CameraStateLogger.log(new StringBuilder().append(deviceId).append(" :nRotationSei::: "), videoMetadata.nRotationSei, "ThingCloudVideoPlayer");
            videoFrameInfo.setnRotationSei(videoMetadata.nRotationSei);
            iotcListener.receiveFrameYUVData(sessionID, yData, uData, vData, videoFrameInfo, CloudVideoPlayer.this);
            if (null != p2pCameraListener) {
                p2pCameraListener.onReceiveFrameYUVData(sessionID, yData, uData, vData, videoFrameInfo.getWidth(), videoFrameInfo.getHeight(),
                        videoFrameInfo.getFrameRate(), videoFrameInfo.getIsKeyFrame(), videoFrameInfo.getTimeStamp(), videoFrameInfo.getProgress(), videoFrameInfo.getDuration(), CloudVideoPlayer.this);
            }
        }
    }

    /**
     * audioClose runs on both paths, including when the camera is missing, so local output is
     * stopped before the callback fires; results are reported with 1 and 10004.
     */
    @Override
    public void pauseAudio(final OperationCallBack operationCallBack) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            audioClose();
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.pauseAudioMessage();
        audioClose();
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10004, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10004, result, this);
            }
        }
    }

    /**
     * Calls pausePlayCloudData, whereas pauseVideo calls pauseVideoMessage; both report with 1 and
     * 10001 and log under the same pauseVideo label, so the log alone does not show which one ran.
     */
    @Override
    public void pauseCloudVideo(final OperationCallBack operationCallBack) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.pausePlayCloudData();

        CameraEventLogger.log("pauseVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10001, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10001, result, this);
            }


        }

    }

    @Override
    public void pauseVideo(final OperationCallBack operationCallBack) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.pauseVideoMessage();

        CameraEventLogger.log("pauseVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10001, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10001, result, this);
            }


        }

    }

    /**
     * AudioPlaybackController.start(0) is called right after the request is issued, before any
     * response arrives. onResponse feeds operationCallBack with the camera's JSON, while
     * onFinished feeds finishCompletely with audioUrl as the payload instead of the camera's
     * response.
     */
    @Override
    public void playAudio(final String audioUrl, int playPos, String key, final OperationCallBack operationCallBack, final OperationCallBack finishCompletely) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        camera.playAudioMessage(audioUrl, playPos, key, new ThingFinishableCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("playAudioMessage onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCompletely) {
                    if (ecode >= 0) {
                        finishCompletely.onSuccess(0, 0, audioUrl, this);
                    } else {
                        finishCompletely.onFailure(0, 0, ecode, this);
                    }

                }

            }

            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != operationCallBack) {
                        operationCallBack.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != operationCallBack) {
                        operationCallBack.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });
        MiddlewareUtils.getContext();
        AudioPlaybackController.start(0);

    }

    /**
     * Unlike playVideo and playAudio, the finish callback receives the camera's responseJSON
     * rather than the input, and device features are not re-applied before playing.
     */
    @Override
    public void playCloudDataWithFileInfo(final String fileinfo, final int startPos, final OperationCallBack operationCallBack, final OperationCallBack finishCompletely) {


        L.i("ThingCloudVideoPlayer", "playCloudDataWithFileInfo");

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        camera.playCloudDataWithFileInfo(fileinfo, startPos, new ThingFinishableCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("playCloudDataWithFileInfo onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCompletely) {
                    if (ecode >= 0) {
                        finishCompletely.onSuccess(0, 0, responseJSON, this);
                    } else {
                        finishCompletely.onFailure(0, 0, ecode, this);
                    }


                }

            }


            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != operationCallBack) {
                        operationCallBack.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != operationCallBack) {
                        operationCallBack.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });
    }

    /**
     * Device features are fetched and applied again before each play, on top of the copy set
     * during createCloudDevice. The immediate ret is only logged; callers learn the outcome from
     * onResponse, and onFinished hands videoUrl back to finishCompletely on success.
     */
    @Override
    public void playVideo(final String videoUrl, int playPos, String key, final OperationCallBack operationCallBack, final OperationCallBack finishCompletely) {


        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }

        String deviceFeatures = DeviceFeaturesProvider.getDeviceFeatures(deviceId);
        if (!TextUtils.isEmpty(deviceFeatures)) {
            CameraStringLogger.log("player setDeviceFeatures: ", deviceFeatures, "ThingCloudVideoPlayer");
            camera.setDeviceFeatures(deviceFeatures);
        }

        int ret = camera.playVideoMessage(videoUrl, playPos, key, new ThingFinishableCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("playVideoMessage onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCompletely) {
                    if (ecode >= 0) {
                        finishCompletely.onSuccess(0, 0, videoUrl, this);
                    } else {
                        finishCompletely.onFailure(0, 0, ecode, this);
                    }


                }
            }


            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != operationCallBack) {
                        operationCallBack.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != operationCallBack) {
                        operationCallBack.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });

        CameraEventLogger.log("playVideo--ret:", ret, "ThingCloudVideoPlayer");
    }

    /**
     * Same flow as playVideo, but driven by auth parameters instead of a URL and key, returning
     * authParams to finishCallback on success and additionally handling onEvent.
     */
    @Override
    public void playVideoV2(final String authParams, int startPos, final OperationCallBack responseCallback, final OperationCallBack finishCallback) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (responseCallback != null) {
                responseCallback.onFailure(0, 0, -1360, this);
            }
            return;
        }
        String deviceFeatures = DeviceFeaturesProvider.getDeviceFeatures(deviceId);
        if (!TextUtils.isEmpty(deviceFeatures)) {
            CameraStringLogger.log("player setDeviceFeatures: ", deviceFeatures, "ThingCloudVideoPlayer");
            camera.setDeviceFeatures(deviceFeatures);
        }

        // The return value is kept only for the log line after the call.
        final int ret = camera.playVideoMessageV2(authParams, startPos, new ThingFinishableCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("playVideoMessageV2 onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCallback) {
                    if (ecode >= 0) {
                        finishCallback.onSuccess(0, 0, authParams, this);
                    } else {
                        finishCallback.onFailure(0, 0, ecode, this);
                    }
                }
            }

            @Override
            public void onEvent(int eventID, int status, int videoType, String msg) {
                // Only EVENT_FRAGMENTCHANGED is handled, and only while slicePlayStartCallback is
                // set; the video type is wrapped in a JSON object, so videoType 2 arrives as
                // {"videoType":2}. All other events are ignored.
                if (eventID == ThingCameraConstants.EventType.EVENT_FRAGMENTCHANGED.value()) {
                    if (null != slicePlayStartCallback) {
                        L.i("ThingCloudVideoPlayer", LogMessageBuilder.append(new StringBuilder(), deviceId,
                                " playVideoMessageV2 onEvent eventType:", eventID, "videoType:").append(videoType).toString());
                        JSONObject json = new JSONObject();
                        json.put("videoType", videoType);
                        slicePlayStartCallback.onSuccess(0, 0, json.toJSONString());
                    }

                }
            }

            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != responseCallback) {
                        responseCallback.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != responseCallback) {
                        responseCallback.onFailure(0, 0, ecode, this);
                    }
                }
            }


        });
        CameraEventLogger.log("playVideoV2--ret:", ret, "ThingCloudVideoPlayer");
    }


    /**
     * Stores an AbsP2pCameraListener in the OnP2PCameraListener field, replacing whatever
     * registorOnP2PCameraListener set.
     */
    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        p2pCameraListener = listener;
    }

    @Override
    public void registerSlicePlayStartListener(OperationDelegateCallBack listener) {
        slicePlayStartCallback = listener;
    }

    @Override
    public void registorOnP2PCameraListener(OnP2PCameraListener listener) {
        p2pCameraListener = listener;
    }

    /**
     * Clears the shared field, removing a listener set by either registration method.
     */
    @Override
    public void removeOnDelegateP2PCameraListener() {
        p2pCameraListener = null;

    }

    /**
     * Local playback is restarted with AudioPlaybackController.start(0) after resumeAudioMessage
     * whatever its result, then reported with 1 and 10005; unlike pauseAudio and stopAudio, the
     * not-ready path leaves local audio alone.
     */
    @Override
    public void resumeAudio(final OperationCallBack operationCallBack) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.resumeAudioMessage();
        MiddlewareUtils.getContext();
        AudioPlaybackController.start(0);
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10005, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10005, result, this);
            }

        }
    }

    /**
     * resumePlayCloudData counterpart of resumeVideo; both report with 1 and 10002 and log under
     * the same resumeVideo label.
     */
    @Override
    public void resumeCloudVideo(final OperationCallBack operationCallBack) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }

        int result = camera.resumePlayCloudData();

        CameraEventLogger.log("resumeVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10002, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10002, result, this);
            }


        }

    }

    @Override
    public void resumeVideo(final OperationCallBack operationCallBack) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.resumeVideoMessage();

        CameraEventLogger.log("resumeVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10002, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10002, result, this);
            }


        }

    }

    //设置AI解析功能
    @Override
    public void setAIFrameFeature(@NonNull String json) {

        // The JSON is logged before the camera check, so it is recorded even when the call is
        // dropped for a missing camera; there is no callback or return value.
        CameraStringLogger.log("setAIFrameFeature featureJson: ", json, "ThingCloudVideoPlayer");
        if (null == camera) {
            L.e("ThingCloudVideoPlayer", "thingCamera is null");
            return;
        }
        camera.setAIFrameFeature(json);
    }

    /**
     * With no camera the callback gets -1360 and neither the cache nor local audio changes.
     */
    @Override
    public void setCloudVideoMute(final int mute, final OperationDelegateCallBack callback) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360);
            }
            return;
        }
        // The requested value is captured by the callback, so muteStatus receives exactly that
        // value once the camera accepts it. UNMUTE starts AudioPlaybackController and any other
        // accepted value calls audioClose; on failure muteStatus keeps its previous value.
        camera.setMute(mute, new ThingBaseCallback() {
            @Override
            public void onResponse(String responseJSON, int ecode) {

                if (ecode >= 0) {
                    muteStatus = mute;
                    L.i("ThingCloudVideoPlayer", "setMuteValue success");
                    if (mute == ThingCameraConstants.MuteStatus.UNMUTE.value()) {
                        MiddlewareUtils.getContext();
                        AudioPlaybackController.start(0);
                    } else {
                        audioClose();
                    }
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON);
                    }
                } else {
                    L.e("ThingCloudVideoPlayer", "setMuteValue onFailure" + ecode);
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode);
                    }
                }


            }
        });
    }

    /**
     * Only a result of exactly 0 counts as success here, not any non-negative value; the success
     * payload is the speed as text, so speed 2 reports "2". The not-ready path calls back without
     * logging, and the result is logged after the callback.
     */
    @Override
    public void setPlayCloudDataSpeed(final int speed, final OperationCallBack callback) {
        L.i("ThingCloudVideoPlayer", "setPlayCloudDataSpeed ... " + speed);
        if (!isCameraReady()) {
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int ret = camera.setPlayCloudDataSpeed(speed);
        if (callback != null) {
            if (ret == 0) {
                callback.onSuccess(0, 0, "" + speed, this);
            } else {
                callback.onFailure(0, 0, ret, this);
            }


        }
        CameraEventLogger.log("setPlayCloudDataSpeed ret ", ret, "ThingCloudVideoPlayer");
    }

    /**
     * Passes the JSON straight to the camera and reports synchronously with 1 and 10007.
     */
    @Override
    public void setVideoMessageFileInfo(String jsonFileInfo, final OperationCallBack operationCallBack) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }

        int result = camera.setVideoMessageFileInfo(jsonFileInfo);

        CameraEventLogger.log("setVideoMessageFileInfo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10007, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10007, result, this);
            }

        }

    }

    /**
     * Logs the full JSON first; with no camera it returns after a second log line, as there is no
     * callback to inform.
     */
    @Override
    public void setWaterMarkInfo(String jsonWaterMarkInfo) {
        String msg = "setWaterMarkInfo: " + jsonWaterMarkInfo;
        L.i("ThingCloudVideoPlayer", msg);
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "setWaterMarkInfo failed: camera not initialized");
            return;
        }
        camera.setWaterMarkInfo(jsonWaterMarkInfo);
    }

    /**
     * Fills a config with the directory from localPath, rotation 0 and album saving on, then lets
     * snapshotWithConfig do the work. No file name is set here, so the config's own default
     * decides whether the empty-name check there passes.
     */
    @Override
    public int snapshot(String localPath, OperationDelegateCallBack callback) {
        IPCSnapshotConfig config = new IPCSnapshotConfig();
        config.setDictionary(localPath);
        config.setRotateMode(ThingCameraConstants.Rotation.Rotation_0.value());
        config.setSaveToAlbum(true);
        return snapshotWithConfig(config, callback);
    }

    /**
     * Checks run in order: camera (-1360), empty directory or file name (-1310), directory
     * creation (-1330); each returns -1 to the caller while the callback gets the specific code.
     * Past these, the returned value is the camera's result or the rotation fallback's, and it is
     * also what onFailure receives when negative.
     */
    @Override
    public int snapshotWithConfig(IPCSnapshotConfig config, OperationDelegateCallBack callback) {
        L.i("ThingCloudVideoPlayer", deviceId + " snapshot ");
        String filePath;
        int result;
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "snapshot failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360);
            }
            return -1;
        }

        String dictionary = config.getDictionary();
        String fileName = config.getFileName();

        if (TextUtils.isEmpty(dictionary) || TextUtils.isEmpty(fileName)) {
            L.e("ThingCloudVideoPlayer", "snapshot failed : absoluteFilePath or fileName is null");
            if (callback != null) {
                callback.onFailure(0, 0, -1310);
            }
            return -1;
        }

        // mkdirs runs only when the directory is missing, and its failure ends the snapshot; the
        // AI frame parent further down is created without such a check.
        File file = new File(dictionary);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "recordSnapshotPath create the directory fail, absoluteFilePath is " + dictionary);
                if (null != callback) {
                    callback.onFailure(0, 0, -1330);
                }
                return -1;
            }
        }
        // A trailing slash is added before the join: directory /sdcard/shots and name a.jpg reach
        // FilePathJoiner.join as /sdcard/shots/ and a.jpg.
        if (!dictionary.endsWith("/")) {
            dictionary = dictionary.concat("/");
        }
        filePath = FilePathJoiner.join(dictionary , fileName);

        int rotateMode = config.getRotateMode();

        // The params object taken from the config is filled in place. A preset absolute path is
        // kept and then also replaces filePath for the album scan and callback; otherwise the
        // joined path is written into it. A missing params object is replaced by a fresh one that
        // gets only these filled-in fields.
        if (config.isInvokeJsonMethod()) {

            IPCSnapshotParams snapshotParams = config.getSnapshotParams();
            if (snapshotParams == null) {
                snapshotParams = new IPCSnapshotParams();
            }

            if (TextUtils.isEmpty(snapshotParams.getAbsoluteFilePath())) {
                snapshotParams.setAbsoluteFilePath(filePath);
            } else {
                filePath = snapshotParams.getAbsoluteFilePath();
            }
            // Rotation and type come from the config only when the params hold 0 and the config
            // holds a non-zero value: params rotation 0 with rotateMode 1 becomes 1, while params
            // rotation 2 stays 2 whatever the config says.
            if (snapshotParams.getRotation() == 0 && rotateMode != 0) {
                snapshotParams.setRotation(rotateMode);
            }

            if (snapshotParams.getType() == 0 && config.getMode() != 0) {
                snapshotParams.setType(config.getMode());
            }

            // Only the parent directory of the AI frame file is created here, and a false return
            // from mkdirs is not acted on.
            String aiFrameFilePath = snapshotParams.getAiFrameFilePath();
            if (!TextUtils.isEmpty(aiFrameFilePath)) {
                File aiFile = new File(aiFrameFilePath);
                File parentFile = aiFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }

            String json = JSON.toJSONString(snapshotParams);
            CameraStringLogger.log("snapshotWithJson json: ", json, "ThingCloudVideoPlayer");
            result = camera.snapshotWithJson(json);
            // When the native snapshot is negative and rotateMode is 1, 2 or 3,
            // RotationSnapshotter.rotate is run on the main file and its result replaces the
            // camera's. The AI frame also goes through rotate, but that result does not change the
            // outcome. A rotateMode of 0 or outside 1 to 3 keeps the camera's negative result.
            if (result < 0 && rotateMode > 0 && rotateMode <= 3) {
                result = RotationSnapshotter.rotate(
                        rotateMode,
                        !TextUtils.isEmpty(snapshotParams.getAbsoluteFilePath()) ? snapshotParams.getAbsoluteFilePath() : filePath
                );
                if (!TextUtils.isEmpty(snapshotParams.getAiFrameFilePath())) {
                    RotationSnapshotter.rotate(rotateMode, snapshotParams.getAiFrameFilePath());
                }
            }

        } else {

            // intToEnum turns the config's int rotation into the enum the camera's snapshot call
            // takes; the same 1 to 3 fallback then applies to the single file.
            ThingCameraConstants.Rotation rotation = ThingCameraConstants.Rotation.intToEnum(rotateMode);
            result = camera.snapshot(filePath, rotation);

            if (result < 0 && rotateMode > 0 && rotateMode <= 3) {
                result = RotationSnapshotter.rotate(rotateMode, filePath);
            }
        }

        CameraEventLogger.log("snapshot ", result, "ThingCloudVideoPlayer");
        // With saveToAlbum, notifyAlbum's return value replaces filePath, so the success callback
        // reports what the scanner returned. The AI frame is scanned only on the JSON path, only
        // when the config's params name it and the file exists.
        if (result >= 0) {
            if (config.isSaveToAlbum()) {
                MediaScannerUtils scannerUtils = new MediaScannerUtils(MiddlewareUtils.getContext());
                filePath = scannerUtils.notifyAlbum(filePath, "image/jpeg");
                if (config.isInvokeJsonMethod()) {
                    IPCSnapshotParams snapshotParams = config.getSnapshotParams();
                    if (snapshotParams != null && !TextUtils.isEmpty(snapshotParams.getAiFrameFilePath())) {
                        File aiFrameFile = new File(snapshotParams.getAiFrameFilePath());
                        if (aiFrameFile.exists()) {
                            MediaScannerUtils scannerUtils2 = new MediaScannerUtils(MiddlewareUtils.getContext());
                            scannerUtils2.notifyAlbum(snapshotParams.getAiFrameFilePath(), "image/jpeg");
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onSuccess(0, 0, filePath);
            }

        } else {

            if (callback != null) {
                callback.onFailure(0, 0, result);
            }
        }
        return result;

    }

    /**
     * A failed folder creation is only logged and the download still starts. Target size and the
     * resolution flag are set on thingOption, but only its rotation is passed to the camera call.
     * If setTargetWidth throws IllegalArgumentException, setTargetHeight is skipped, the message
     * is logged, and the resolution flag and rotation are still applied.
     */
    @Override
    public int startCloudDataDownloadWithFileInfo(String fileInfoJson, final String filePath, final String fileName, String key, MediaProcessOption imDownloadOpt, final OperationCallBack callback, final ProgressCallBack progressCallBack, final OperationCallBack finishCallback) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return -1;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadV2 create folder fail, folderPath: " + filePath);
            }
        }

        // A fresh option with its own defaults is what gets used when imDownloadOpt is null.
        ThingMediaProcessOption thingOption = new ThingMediaProcessOption();
        if (imDownloadOpt != null) {
            try {
                thingOption.setTargetWidth(imDownloadOpt.targetWidth);
                thingOption.setTargetHeight(imDownloadOpt.targetHeight);
            } catch (IllegalArgumentException e) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadV2,exception= " + e.getMessage());
            }
            thingOption.setUseFirstVideoResolution(imDownloadOpt.useFirstVideoResolution);
            thingOption.setRotation(ThingCameraConstants.Rotation.intToEnum(imDownloadOpt.rotation));
        }

        return camera.startCloudDataDownloadWithFileInfo(fileInfoJson, filePath, fileName, key, thingOption.getRotation(), new ThingProgressiveCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("startVideoMessageDownloadV2 onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCallback) {
                    if (ecode >= 0) {
                        // The reported path is plain concatenation with no separator added: /dl/
                        // plus a.mp4 gives /dl/a.mp4, but /dl plus a.mp4 gives /dla.mp4.
                        finishCallback.onSuccess(0, 0, filePath + fileName, this);
                    } else {
                        finishCallback.onFailure(0, 0, ecode, this);
                    }
                }

            }

            @Override
            public void onProgress(int pos, int progressInPercent) {
                if (null != progressCallBack) {
                    // The progress value handed on is pos, and the last argument is this anonymous
                    // callback rather than the player.
                    progressCallBack.onProgress(0, 0, pos, this);
                }
            }

            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });
    }

    /**
     * The result arrives only through onFinished; onResponse and onProgress are left empty. A
     * non-zero immediate ret also triggers onFailure, with 1 as the first argument instead of the
     * 0 used by the onFinished failure.
     */
    @Override
    public void startConvertIFrameToImageForVideoMessage(String timeStamps, String fileKey, String localPath, final OperationDelegateCallBack callback) {

        L.i("ThingCloudVideoPlayer", "startConvertIFrameToImageForVideoMessage  ...");
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360);
            }
            return;
        }
        int ret = camera.startConvertIFrameToImageForVideoMessage(timeStamps, fileKey, localPath, new ThingProgressiveCallback() {

            public void onProgress(int pos, int progressInPercent) {

            }

            @Override
            public void onFinished(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    L.i("ThingCloudVideoPlayer", "startConvertIFrameToImageForVideoMessage  success");
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON);
                    }

                } else {
                    CameraEventLogger.log("startConvertIFrameToImageForVideoMessage failed ", ecode, "ThingCloudVideoPlayer");
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode);
                    }
                }

            }

            @Override
            public void onResponse(String responseJSON, int ecode) {

            }
        });
        CameraEventLogger.log("startConvertIFrameToImageForVideoMessage  ret =", ret, "ThingCloudVideoPlayer");
        if (ret != 0) {
            if (null != callback) {
                callback.onFailure(1, 0, ret);
            }

        }
    }

    /**
     * Folder and name are normalised before the camera call: clip becomes clip.mp4, /rec becomes
     * /rec/, and the thumbnail key is clip.jpg. replace swaps every .mp4, so a.mp4.mp4 yields the
     * key a.jpg.jpg. A failed mkdirs returns -1330 to the caller, while the other early exits
     * return -1.
     */
    @Override
    public int startRecordLocalMp4(String recordPath, String videoName, OperationDelegateCallBack callback) {

        L.i("ThingCloudVideoPlayer", "startRecordLocalMp4 ... ");
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360);
            }
            return -1;
        }

        if (TextUtils.isEmpty(recordPath) || TextUtils.isEmpty(videoName)) {
            L.e("ThingCloudVideoPlayer", "record failed : folderPath or fileName is null");
            if (callback != null) {
                callback.onFailure(0, 0, -1310);
            }
            return -1;
        }

        File file = new File(recordPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "recordPath create the directory fail, videoPath is " + recordVideoPath);
                if (null != callback) {
                    callback.onFailure(0, 0, -1330);
                }
                return -1330;
            }
        }

        if (!videoName.endsWith(".mp4")) {
            videoName = videoName.concat(".mp4");
        }
        if (!recordPath.endsWith("/")) {
            recordPath = recordPath.concat("/");
        }
        String key = videoName.replace(".mp4", ".jpg");
        int result = camera.startRecordLocalMp4(recordPath, videoName, key, ThingCameraConstants.Rotation.Rotation_0.value());

        // Recording state and both paths change only on a non-negative result; the start callback
        // receives the thumbnail path, and the video path is kept for stopRecordLocalMp4.
        if (result >= 0) {
            L.i("ThingCloudVideoPlayer", "startRecordLocalMp4 success");
            recording = true;
            thumbnailPath = FilePathJoiner.join(recordPath , key);
            recordVideoPath = FilePathJoiner.join(recordPath , videoName);

            if (null != callback) {
                callback.onSuccess(0, 0, thumbnailPath);

            }

        } else {
            CameraEventLogger.log("startRecordLocalMp4 failure ", result, "ThingCloudVideoPlayer");
            if (null != callback) {
                callback.onFailure(0, 0, result);

            }
        }
        return result;

    }

    /**
     * Same preparation as startCloudDataDownloadWithFileInfo, but the whole thingOption, including
     * target size and the resolution flag, is passed to the camera's V2 download call.
     */
    @Override
    public int startVideoMessageDownloadV2(String fileInfoJson, final String filePath, final String fileName, String key, MediaProcessOption imDownloadOpt, final OperationCallBack callback, final ProgressCallBack progressCallBack, final OperationCallBack finishCallback) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return -1;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadV2 create folder fail, folderPath: " + filePath);
            }
        }

        ThingMediaProcessOption thingOption = new ThingMediaProcessOption();
        if (imDownloadOpt != null) {
            try {
                thingOption.setTargetWidth(imDownloadOpt.targetWidth);
                thingOption.setTargetHeight(imDownloadOpt.targetHeight);
            } catch (IllegalArgumentException e) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadV2,exception= " + e.getMessage());
            }
            thingOption.setUseFirstVideoResolution(imDownloadOpt.useFirstVideoResolution);
            thingOption.setRotation(ThingCameraConstants.Rotation.intToEnum(imDownloadOpt.rotation));
        }

        return camera.startVideoMessageDownloadV2(fileInfoJson, filePath, fileName, key, thingOption, new ThingProgressiveCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("startVideoMessageDownloadV2 onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCallback) {
                    if (ecode >= 0) {
                        finishCallback.onSuccess(0, 0, filePath + fileName, this);
                    } else {
                        finishCallback.onFailure(0, 0, ecode, this);
                    }
                }

            }

            @Override
            public void onProgress(int pos, int progressInPercent) {
                if (null != progressCallBack) {
                    progressCallBack.onProgress(0, 0, pos, this);
                }
            }

            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });
    }

    /**
     * Delegates to the overload below with rotation 0.
     */
    @Override
    public int startVideoMessageDownload(String videoUrl, String key, String filePath, String fileName, String thumbnailName, final OperationCallBack callback, final ProgressCallBack progressCallBack, final OperationCallBack finishCallback) {

        return startVideoMessageDownload(videoUrl, key, filePath, fileName, thumbnailName, ThingCameraConstants.Rotation.Rotation_0.value(), callback, progressCallBack, finishCallback);
    }

    /**
     * Builds a one-entry fileInfo JSON and uses the same camera call as
     * startVideoMessageDownloadV2, with useFirstVideoResolution off and the angle mapped by
     * intToEnum; thumbnailName takes the slot that the V2 method fills with its key.
     */
    @Override
    public int startVideoMessageDownload(String videoUrl, String key, final String filePath, final String fileName, String thumbnailName, int angle, final OperationCallBack callback, final ProgressCallBack progressCallBack, final OperationCallBack finishCallback) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, this);
            }
            return -1;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownload create folder fail, folderPath: " + filePath);
            }
        }

        // url and key are written as escaped JSON string literals
        String fileInfoJson = String.format("{ \"fileInfo\": [ { \"fileUrl\": %s, \"key\": %s } ] }",
                JSON.toJSONString(videoUrl), JSON.toJSONString(key));

        // For the JSON built above, url a and key k give { "fileInfo": [ { "fileUrl": "a", "key":
        // "k" } ] }, and a null url or key is written as null by toJSONString.
        ThingMediaProcessOption thingOption = new ThingMediaProcessOption();
        thingOption.setUseFirstVideoResolution(false);
        thingOption.setRotation(ThingCameraConstants.Rotation.intToEnum(angle));

        return camera.startVideoMessageDownloadV2(fileInfoJson, filePath, fileName, thumbnailName, thingOption, new ThingProgressiveCallback() {
            @Override
            public void onFinished(String responseJSON, int ecode) {
                CameraEventLogger.log("startVideoMessageDownload onFinished:", ecode, "ThingCloudVideoPlayer");
                if (null != finishCallback) {
                    if (ecode >= 0) {
                        finishCallback.onSuccess(0, 0, filePath + fileName, this);
                    } else {
                        finishCallback.onFailure(0, 0, ecode, this);
                    }
                }

            }

            @Override
            public void onProgress(int pos, int progressInPercent) {
                if (null != progressCallBack) {
                    progressCallBack.onProgress(0, 0, pos, this);
                }
            }

            @Override
            public void onResponse(String responseJSON, int ecode) {
                if (ecode >= 0) {
                    if (null != callback) {
                        callback.onSuccess(0, 0, responseJSON, this);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(0, 0, ecode, this);
                    }
                }
            }
        });
    }

    /**
     * Validates in order camera, params, then folder and file name, returning -1 and passing null
     * as the callback's last argument; folder creation failure is only logged. The folder is then
     * made to end with / and the name with .mp4, and a missing thumbnail name is derived with
     * .jpg: folder /dl and name clip give /dl/, clip.mp4 and clip.jpg.
     */
    @Override
    public int startVideoMessageDownloadWithConfig(@NonNull final CloudDownloadConfig config, final OperationCallBack callback, final ProgressCallBack progressCallBack, final OperationCallBack finishCallback) {
        L.i("ThingCloudVideoPlayer", "startVideoMessageDownloadWithConfig ... ");
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadWithConfig failed: camera is null");
            if (callback != null) {
                callback.onFailure(0, 0, -1360, null);
            }
            return -1;
        }

        CloudDownloadParams params = config.getParams();
        if (params == null) {
            L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadWithConfig failed: params is null");
            if (callback != null) {
                callback.onFailure(0, 0, -1310, null);
            }
            return -1;
        }

        String folderPath = params.getFolderPath();
        String mp4FileName = params.getMp4FileName();

        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(mp4FileName)) {
            L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadWithConfig failed: folderPath or mp4FileName is null");
            if (callback != null) {
                callback.onFailure(0, 0, -1310, null);
            }
            return -1;
        }

        File file = new File(folderPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e("ThingCloudVideoPlayer", "startVideoMessageDownloadWithConfig create folder fail, folderPath: " + folderPath);
            }
        }

        if (!folderPath.endsWith("/")) {
            folderPath = folderPath.concat("/");
        }

        if (!mp4FileName.endsWith(".mp4")) {
            mp4FileName = mp4FileName.concat(".mp4");
        }

        String thumbnailName = params.getThumbnailName();
        if (TextUtils.isEmpty(thumbnailName)) {
            thumbnailName = mp4FileName.replace(".mp4", ".jpg");
        }

        // The JSON route writes the normalised values back into the caller's params object before
        // serialising it, so the config holds them after the call; the other route leaves params
        // as they were and passes only rotation in the option.
        if (config.isInvokeJsonMethod()) {
            params.setFolderPath(folderPath);
            params.setMp4FileName(mp4FileName);
            params.setThumbnailName(thumbnailName);

            String json = JSON.toJSONString(params);
            CameraStringLogger.log("startVideoMessageDownloadWithConfig json: ", json, "ThingCloudVideoPlayer");

            // Copies are needed because folderPath and mp4FileName are reassigned above, and Java
            // lets an anonymous class capture only effectively final locals.
            String finalFolderPath = folderPath;
            String finalMp4FileName = mp4FileName;
            return camera.startCloudDataDownloadWithJson(json, new ThingProgressiveCallback() {
                @Override
                public void onFinished(String responseJSON, int ecode) {
                    CameraEventLogger.log("startVideoMessageDownloadWithConfig onFinished:", ecode, "ThingCloudVideoPlayer");
                    if (null != finishCallback) {
                        if (ecode >= 0) {
                            // The folder already ends with / at this point, so the reported path
                            // is, for example, /dl/clip.mp4.
                            finishCallback.onSuccess(0, 0, finalFolderPath + finalMp4FileName, this);
                        } else {
                            finishCallback.onFailure(0, 0, ecode, this);
                        }
                    }
                }

                @Override
                public void onProgress(int pos, int progressInPercent) {
                    if (null != progressCallBack) {
                        progressCallBack.onProgress(0, 0, pos, this);
                    }
                }

                @Override
                public void onResponse(String responseJSON, int ecode) {
                    if (ecode >= 0) {
                        if (null != callback) {
                            callback.onSuccess(0, 0, responseJSON, this);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure(0, 0, ecode, this);
                        }
                    }
                }
            });
        } else {
            ThingMediaProcessOption thingOption = new ThingMediaProcessOption();
            thingOption.setRotation(ThingCameraConstants.Rotation.intToEnum(params.getRotation()));

            String finalFolderPath1 = folderPath;
            String finalMp4FileName1 = mp4FileName;
            // The auth parameters from params fill the file-info argument of the V2 download call,
            // with the normalised folder, name and thumbnail.
            return camera.startVideoMessageDownloadV2(params.getJsonAuthParams(), folderPath, mp4FileName, thumbnailName, thingOption, new ThingProgressiveCallback() {
                @Override
                public void onFinished(String responseJSON, int ecode) {
                    CameraEventLogger.log("startVideoMessageDownloadWithConfig onFinished:", ecode, "ThingCloudVideoPlayer");
                    if (null != finishCallback) {
                        if (ecode >= 0) {
                            finishCallback.onSuccess(0, 0, finalFolderPath1 + finalMp4FileName1, this);
                        } else {
                            finishCallback.onFailure(0, 0, ecode, this);
                        }
                    }
                }

                @Override
                public void onProgress(int pos, int progressInPercent) {
                    if (null != progressCallBack) {
                        progressCallBack.onProgress(0, 0, pos, this);
                    }
                }

                @Override
                public void onResponse(String responseJSON, int ecode) {
                    if (ecode >= 0) {
                        if (null != callback) {
                            callback.onSuccess(0, 0, responseJSON, this);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure(0, 0, ecode, this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirrors pauseAudio: audioClose runs even without a camera, and the camera's result is
     * reported with 1 and 10006.
     */
    @Override
    public void stopAudio(final OperationCallBack operationCallBack) {
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            audioClose();
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }
        int result = camera.stopAudioMessage();
        audioClose();
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10006, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10006, result, this);
            }


        }
    }

    /**
     * stopPlayCloudData counterpart of stopVideo; both report with 1 and 10003.
     */
    @Override
    public void stopCloudVideo(final OperationCallBack operationCallBack) {

        if (!isCameraReady()) {

            L.e("ThingCloudVideoPlayer", "stopCloudVideo createCloudDevice failed");

            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }

        int result = camera.stopPlayCloudData();

        CameraEventLogger.log("stopCloudVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10003, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10003, result, this);
            }


        }
    }

    /**
     * On success the callback receives the path saved by startRecordLocalMp4, or null if no
     * recording was ever started. recording and thumbnailPath are reset after the callback
     * whatever the camera returned, but not when the camera is missing, so isRecording can stay
     * true after deinitCloudVideo.
     */
    @Override
    public int stopRecordLocalMp4(OperationDelegateCallBack callback) {

        L.i("ThingCloudVideoPlayer", "stopRecordLocalMp4 ... ");
        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (callback != null) {
                callback.onFailure(0, 0, -1360);
            }
            return -1;
        }

        int result = camera.stopRecordLocalMp4();
        if (result >= 0) {
            L.i("ThingCloudVideoPlayer", "stopRecordLocalMp4 success");
            if (null != callback) {
                callback.onSuccess(0, 0, recordVideoPath);

            }

        } else {
            CameraEventLogger.log("stopRecordLocalMp4 failure ", result, "ThingCloudVideoPlayer");
            if (null != callback) {
                callback.onFailure(0, 0, result);

            }
        }

        recording = false;
        thumbnailPath = null;
        return result;

    }

    @Override
    public void stopVideo(final OperationCallBack operationCallBack) {

        if (!isCameraReady()) {
            L.e("ThingCloudVideoPlayer", "createCloudDevice failed");
            if (operationCallBack != null) {
                operationCallBack.onFailure(0, 0, -1360, this);
            }
            return;
        }

        int result = camera.stopVideoMessage();

        CameraEventLogger.log("stopVideo:", result, "ThingCloudVideoPlayer");
        if (operationCallBack != null) {
            if (result >= 0) {
                operationCallBack.onSuccess(1, 10003, "SUCCESS", this);
            } else {
                operationCallBack.onFailure(1, 10003, result, this);
            }

        }

    }

    /**
     * Clears the fragment-change listener, after which EVENT_FRAGMENTCHANGED events from
     * playVideoV2 are ignored.
     */
    @Override
    public void unRegisterSlicePlayStartListener() {
        slicePlayStartCallback = null;
    }

}
