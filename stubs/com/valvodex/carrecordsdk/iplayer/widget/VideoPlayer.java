// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the player view. It renders into a TextureView, drives the decoder its listener hands it, and
// reports each state to that listener and to its controller.
package com.valvodex.carrecordsdk.iplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer;
import com.valvodex.carrecordsdk.iplayer.base.BaseController;
import com.valvodex.carrecordsdk.iplayer.controller.VideoController;
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener;
import com.valvodex.carrecordsdk.iplayer.media.SystemMediaPlayer;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;

public class VideoPlayer extends FrameLayout implements AbstractMediaPlayer.Callback, TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Surface surface;
    private OnPlayerEventListener listener;
    private AbstractMediaPlayer mediaPlayer;
    private BaseController controller;
    private String dataSource;
    private AssetFileDescriptor assetSource;
    private boolean loop;
    private float speed = 1f;
    private int zoomModel;
    private boolean autoPlay = true;
    private boolean autoChangeOrientation;
    private boolean enableMediaCodec;
    private boolean mute;
    private int progressSpaceTime;
    private PlayerState state = PlayerState.STATE_RESET;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPlayerActionListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    /** 0 fits the video in the view, other values fill it; kept for the renderer. */
    public void setZoomModel(int zoomModel) {
        this.zoomModel = zoomModel;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) mediaPlayer.setLooping(loop);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) mediaPlayer.setSpeed(speed);
    }

    public void setProgressCallBackSpaceTime(int spaceTime) {
        this.progressSpaceTime = spaceTime;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoChangeOrientation(boolean autoChangeOrientation) {
        this.autoChangeOrientation = autoChangeOrientation;
    }

    /** Hardware decoding choice; the system player here picks its own decoder. */
    public void setEnableMediaCodec(boolean enableMediaCodec) {
        this.enableMediaCodec = enableMediaCodec;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return state == PlayerState.STATE_ON_PAUSE;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getZoomModel() {
        return zoomModel;
    }

    public int getProgressCallBackSpaceTime() {
        return progressSpaceTime;
    }

    /** Sound on or off for the current and later players. */
    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        if (listener != null) listener.onMute(mute);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        this.assetSource = null;
    }

    /** Plays a clip shipped in the app's assets. */
    public void setDataSource(AssetFileDescriptor assetSource) {
        this.assetSource = assetSource;
        this.dataSource = null;
    }

    public void setController(BaseController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            controller.attachPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The file controller; one is made the first time when none was set. */
    public VideoController getController() {
        if (!(controller instanceof VideoController)) {
            setController(new VideoController(getContext()));
        }
        return (VideoController) controller;
    }

    public PlayerState getState() {
        return state;
    }

    /** Prepares the data source and plays it once ready. */
    public void start() {
        if (TextUtils.isEmpty(dataSource) && assetSource == null) {
            onError("empty data source");
            return;
        }
        releasePlayer();
        AbstractMediaPlayer player = listener == null ? null : listener.createMediaPlayer();
        mediaPlayer = player != null ? player : new SystemMediaPlayer();
        mediaPlayer.setCallback(this);
        mediaPlayer.setLooping(loop);
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            if (assetSource != null) {
                mediaPlayer.setDataSource(assetSource);
            } else {
                mediaPlayer.setDataSource(dataSource);
            }
            dispatchState(PlayerState.STATE_PREPARE, "");
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(String.valueOf(e.getMessage()));
        }
    }

    public void startPlay() {
        start();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            dispatchState(PlayerState.STATE_ON_PAUSE, "");
        }
    }

    public void resume() {
        if (mediaPlayer != null && (state == PlayerState.STATE_ON_PAUSE || state == PlayerState.STATE_PAUSE)) {
            mediaPlayer.start();
            dispatchState(PlayerState.STATE_PLAY, "");
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            dispatchState(PlayerState.STATE_STOP, "");
        }
    }

    public void stopPlayback() {
        stop();
        releasePlayer();
    }

    public void resetPlayer() {
        releasePlayer();
        dispatchState(PlayerState.STATE_RESET, "");
    }

    public void release() {
        releasePlayer();
        dispatchState(PlayerState.STATE_DESTROY, "");
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setCallback(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Switches the host screen between portrait and landscape. */
    public void toggleFullScreen() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setRequestedOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void dispatchState(PlayerState newState, String message) {
        state = newState;
        if (listener != null) listener.onPlayerState(newState, message);
        if (controller != null) controller.onStateChanged(newState, message);
    }

    @Override
    public void onPrepared() {
        if (mediaPlayer == null) return;
        mediaPlayer.setSpeed(speed);
        mediaPlayer.start();
        dispatchState(PlayerState.STATE_START, "");
    }

    @Override
    public void onBuffering(boolean start) {
        dispatchState(start ? PlayerState.STATE_BUFFER : PlayerState.STATE_PLAY, "");
    }

    @Override
    public void onCompletion() {
        dispatchState(PlayerState.STATE_COMPLETION, "");
    }

    @Override
    public void onError(String message) {
        dispatchState(PlayerState.STATE_ERROR, message);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }
}
