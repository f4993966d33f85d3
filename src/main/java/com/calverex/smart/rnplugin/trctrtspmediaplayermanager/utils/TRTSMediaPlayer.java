/*
 * Drives one RTSP stream from a device on the local network into a YUV texture view, and keeps the
 * connection state in a nested state holder. initStream sends a credential command over LAN.
 * openStream asks that holder whether to skip, reuse the device stream or stop and then start it,
 * and a timer then keeps setting the data source until the player accepts it. Frames arrive on the
 * player listener, pass a staleness filter and are pushed to the monitor view, while startPlay
 * arms a watchdog that reports a disconnect once frames stop. stopPlay only pauses rendering, and
 * onDestroy releases the player, which the lazy-init calls re-create later.
 */
package com.calverex.smart.rnplugin.trctrtspmediaplayermanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.hardware.enums.FrameTypeEnum;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.camera.ffmpeg.FFmpegManager;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.ipc.yuv.monitor.YUVMonitorTextureView;
import com.calverex.smart.mediaplayer.ThingMediaPlayer;
import com.calverex.smart.mediaplayer.ThingMediaPlayerSDK;
import com.calverex.smart.mediaplayer.bean.ThingRunningInfo;
import com.calverex.smart.mediaplayer.bean.ThingVideoFrameInfo;
import com.calverex.smart.mediaplayer.callback.MediaPlayerListener;
import com.calverex.smart.panel.base.utils.PanelActivityParameterUtil;
import com.calverex.smart.rnplugin.trctrtspmediaplayermanager.view.IRTSPResultCallback;
import com.calverex.smart.rnplugin.trctrtspmediaplayermanager.view.RTSPMediaPlayerView;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RTSP 媒体播放的生命周期控制器。
 */
public class TRTSMediaPlayer {
  public static final String TAG = "TRTSMediaPlayer";

  /** 流相关生命周期状态：初始化凭证 -> 连接 -> 渲染 -> 暂停 */
  public static final class StreamCtrl {
    /**
     * Only STREAMING lets frames render, while STREAMING and PAUSED both count as opened for the
     * reuse and activity checks.
     */
    public enum Phase {
      IDLE,       // 初始化/已断开，尚未建立 rtsp 连接
      CONNECTING, // 正在打开流，等待数据源就绪或回调
      STREAMING,  // 数据源就绪且可渲染
      PAUSED      // stopPlay 暂停渲染，流仍可复用
    }

    /**
     * Private, so the only instance is the one the enclosing player creates in its stream field.
     */
    private StreamCtrl() {
    }

    /**
     * reset returns the phase here.
     */
    Phase phase = Phase.IDLE;
    /** 流被判定不可用，下次 openStream 不复用设备流也不跳过 close */
    boolean disconnected;
    /** initStream 成功后置 true，planOpen 后清除 */
    boolean authRefreshed;
    /**
     * Set once the start callback has fired for the current open, so it fires at most once per
     * open; beginOpen and reset clear it.
     */
    boolean startNotified;
    /**
     * The url of the last beginOpen, compared with the new url so a stream opened for another
     * address is not skipped or reused.
     */
    String url;
    /**
     * Set by onSoftStop and consumed by planOpen; while it is set, shouldSkipOpen refuses to skip,
     * so the next open always goes through planOpen.
     */
    boolean pendingSoftStop;
    /**
     * Records whether frames were inside the activity window when the soft stop happened, which
     * decides between reusing the device stream and stopping it before a restart.
     */
    boolean wasActiveOnSoftStop;
    /** 底层上报接收超时；置位时 openStream 不会被跳过 */
    boolean nativeReceiveTimeout;

    public boolean isOpened() {
      return phase == Phase.STREAMING || phase == Phase.PAUSED;
    }

    /**
     * lastVideoTime is 0 when no frame has arrived since the last timing reset. Example: a frame
     * at 1000, now 9000 and a timeout of 10000 give 8000 < 10000, so the stream is active.
     */
    public boolean isActive(final long lastVideoTime, final long timeoutMs) {
      return isOpened() && lastVideoTime > 0
          && System.currentTimeMillis() - lastVideoTime < timeoutMs;
    }

    /**
     * Stricter than isActive: the frame must also be newer than the last successful credential
     * init and the url must match; streamUrl must be non-null because equals is called on it.
     */
    public boolean isActiveSinceLastInit(final String streamUrl, final long initTime,
        final long videoTime, final long timeoutMs) {
      return isOpened() && streamUrl.equals(url)
          && videoTime > initTime
          && System.currentTimeMillis() - videoTime < timeoutMs;
    }

    public void markDisconnected() {
      disconnected = true;
    }

    public void onAuthSuccess() {
      authRefreshed = true;
    }

    /**
     * From IDLE or CONNECTING this does nothing, so startPlay cannot make a stream that was never
     * opened renderable.
     */
    public void resumeRendering() {
      if (isOpened()) {
        phase = Phase.STREAMING;
      }
    }

    /**
     * Called when setDataSource succeeds, and clears both failure marks so later opens may again
     * be skipped or reuse the device stream.
     */
    public void onDataSourceReady() {
      phase = Phase.STREAMING;
      disconnected = false;
      nativeReceiveTimeout = false;
    }

    /** 连接中被中止：回到 IDLE 并标记断开 */
    public void abortConnecting() {
      // Outside CONNECTING nothing changes, so an opened stream is not marked disconnected here.
      if (phase == Phase.CONNECTING) {
        phase = Phase.IDLE;
        disconnected = true;
      }
    }

    /**
     * CONNECTING makes openStream ignore further calls until the data source is ready, the open is
     * aborted or the state is reset.
     */
    public void beginOpen(final String newUrl) {
      startNotified = false;
      url = newUrl;
      phase = Phase.CONNECTING;
    }

    /**
     * Order matters: a pending soft stop or either failure mark forces a real open before any
     * activity check runs. After that it skips when a frame arrived since the last init, or when
     * the stream is STREAMING on the same url and still active.
     */
    public boolean shouldSkipOpen(final String streamUrl, final long initTime,
        final long videoTime, final long timeoutMs) {
      if (pendingSoftStop) {
        return false;
      }
      if (nativeReceiveTimeout || disconnected) {
        return false;
      }
      if (isActiveSinceLastInit(streamUrl, initTime, videoTime, timeoutMs)) {
        return true;
      }
      return phase == Phase.STREAMING && streamUrl.equals(url)
          && isActive(videoTime, timeoutMs);
    }

    /**
     * The three flags are exclusive. stopBeforeStart requires reuse to be off, and skipClose
     * requires both to be off. Reuse needs all of these: a pending soft stop taken while frames
     * were active, no disconnect mark, and a frame newer than the last init success.
     */
    public OpenPlan planOpen(final String streamUrl, final long initTime,
        final long videoTime, final long timeoutMs) {
      final boolean wasActiveSoft = wasActiveOnSoftStop;
      // Example: init success at 1000, last frame at 1500, now 5000 and a timeout of 10000 give a
      // frame newer than the init and only 3500 ms old, so the device stream is reused and the
      // other two flags stay false.
      final boolean reuseDeviceStream = pendingSoftStop
          && !disconnected
          && wasActiveSoft
          && isActiveSinceLastInit(streamUrl, initTime, videoTime, timeoutMs);
      // When the soft stop was taken while active but no frame is newer than the init, the device
      // stream is stopped and then started again.
      final boolean stopBeforeStart = !reuseDeviceStream
          && (pendingSoftStop && wasActiveSoft);
      // The current player is kept open only after a fresh credential init, on a stream that is
      // still opened and has no disconnect or soft-stop mark.
      final boolean skipClose = authRefreshed
          && !disconnected
          && !pendingSoftStop
          && !stopBeforeStart
          && !reuseDeviceStream
          && (phase == Phase.STREAMING || phase == Phase.PAUSED);
      // These one-shot inputs are consumed here, so each soft stop or auth success shapes a single
      // open.
      pendingSoftStop = false;
      wasActiveOnSoftStop = false;
      authRefreshed = false;
      return new OpenPlan(reuseDeviceStream, stopBeforeStart, skipClose);
    }

    /**
     * onDataSourceReady or reset clears both marks; until then frames stop refreshing the receive
     * time and opens are never skipped.
     */
    public void onNativeReceiveTimeout() {
      disconnected = true;
      nativeReceiveTimeout = true;
    }

    public boolean isNativeReceiveTimeout() {
      return nativeReceiveTimeout;
    }

    public boolean canRender() {
      return phase == Phase.STREAMING;
    }

    /**
     * A native timeout overrides fresh frame times, so the init paths treat such a stream as
     * inactive.
     */
    public boolean isHealthyActive(final long lastVideoTime, final long timeoutMs) {
      return !nativeReceiveTimeout && isActive(lastVideoTime, timeoutMs);
    }

    public boolean isConnecting() {
      return phase == Phase.CONNECTING;
    }

    /**
     * Example: a last frame 3000 ms ago with a timeout of 10000 leaves the stream PAUSED for
     * reuse. A frame 12000 ms ago marks it disconnected and drops it to IDLE, so the next open
     * closes the player and sends a plain start.
     */
    public void onSoftStop(final long lastVideoTime, final long timeoutMs) {
      wasActiveOnSoftStop = isActive(lastVideoTime, timeoutMs);
      pendingSoftStop = true;
      if (phase == Phase.STREAMING) {
        phase = Phase.PAUSED;
      }
      if (!wasActiveOnSoftStop) {
        // 停止时流已不活跃，视为断开
        markDisconnected();
        phase = Phase.IDLE;
      }
    }

    /**
     * Returns every field to its initial value; used on destroy and after a failed credential
     * command has closed the player.
     */
    public void reset() {
      phase = Phase.IDLE;
      disconnected = false;
      authRefreshed = false;
      startNotified = false;
      url = null;
      pendingSoftStop = false;
      wasActiveOnSoftStop = false;
      nativeReceiveTimeout = false;
    }

    /**
     * Result of planOpen, read by openStream and by beginReconnectFrameGate.
     */
    public static final class OpenPlan {
      final boolean reuseDeviceStream;
      final boolean stopBeforeStart;
      final boolean skipClose;

      public OpenPlan(final boolean reuseDeviceStream, final boolean stopBeforeStart,
          final boolean skipClose) {
        this.reuseDeviceStream = reuseDeviceStream;
        this.stopBeforeStart = stopBeforeStart;
        this.skipClose = skipClose;
      }
    }
  }

  /**
   * Created lazily by initMediaPlayer with the shared listener registered, and set to null in
   * onDestroy before it is released.
   */
  private ThingMediaPlayer mediaPlayer;
  private ReactApplicationContext mContext;
  /**
   * Render target taken from the player view; while it is null, frames still count as received but
   * are not drawn.
   */
  YUVMonitorTextureView mMonitor;
  final StreamCtrl stream = new StreamCtrl();
  /**
   * Remaining setDataSource attempts for the current open, set back to the maximum on each open,
   * success and final failure.
   */
  private volatile int retry = 5;
  /**
   * Wall-clock time of the last accepted frame, 0 until one arrives after the last timing reset;
   * it drives the watchdog and the activity checks.
   */
  long ReceiveVideoTime = 0;
  /**
   * Watchdog baseline while no frame has arrived yet.
   */
  private long streamWaitStartTime = 0;
  /**
   * Moves only on a credential success while the stream is inactive; a frame must be newer than
   * this for an open to be skipped or to reuse the device stream.
   */
  private long lastInitStreamSuccessTime = 0;
  private String devId;
  /**
   * The open and init callbacks are each invoked at most once and then cleared.
   */
  private IRTSPResultCallback openCallback;
  private IRTSPResultCallback initCallback;
  /**
   * Used both in the credential command and in the RTSP url, so the url carries the value that was
   * just set.
   */
  private final String DEVICE_PWD = "12345678";
  private DeviceBean deviceBean;
  private Timer openTimer;
  private Timer startTimer;
  SnapshotCallback snapshotCallback;
  boolean isMirror = false;
  /**
   * Latches the first native receive error so the disconnect callback runs once; initStream and
   * openStream clear it.
   */
  final AtomicBoolean isRunningInfoError = new AtomicBoolean(false);
  /**
   * Set by onDestroy and cleared when initMediaPlayer creates a new player; timer tasks and frame
   * callbacks check it first.
   */
  final AtomicBoolean isDestroyed = new AtomicBoolean(false);

  /**
   * The first setDataSource attempt runs 500 ms after the start command succeeds and then every
   * 2000 ms, so five failures end the open at about 8500 ms.
   */
  private static final long OPEN_TIMER_INITIAL_DELAY_MS = 500;
  private static final long OPEN_TIMER_PERIOD_MS = 2000;
  private static final int OPEN_STREAM_RETRY_MAX = 5;
  /** 10s 内收到过视频帧视为流仍活跃 */
  private static final long STREAM_ACTIVE_INTERVAL_MS = 10000;
  /**
   * After the first timeout the watchdog checks every 3000 ms, so a stall is reported up to 3 s
   * after its limit is crossed.
   */
  private static final long STREAM_WATCHDOG_POLL_MS = 3000;
  /** 从未收帧时的看门狗超时：覆盖连接、授权、data source 与首帧 */
  private static final long STREAM_WATCHDOG_FIRST_FRAME_MS = 6000;
  /** 已收过帧后的看门狗超时 */
  private static final long STREAM_WATCHDOG_TIMEOUT_MS = 8000;
  /**
   * Frame details are logged at most once per this interval.
   */
  private static final long VIDEO_FRAME_LOG_INTERVAL_MS = 5000;
  long lastVideoFrameLogTime;

  /** 最后渲染帧的 rtsp 时间戳，用于过滤时间线跳变的帧 */
  private long lastRenderedFrameTimestamp = -1;
  /**
   * While true, each frame goes through the reconnect checks in isStaleBacklogFrame; it is cleared
   * once timestamps advance 1500 ms past the anchor.
   */
  private boolean reconnectFrameGateActive;
  /**
   * Wall-clock start of the gate, compared with timestamp progress to detect backlog.
   */
  private long reconnectWallTimeMs;
  /**
   * Timestamp of the first frame after the gate opens; that frame is dropped and later progress is
   * measured from it.
   */
  private long reconnectAnchorTs = -1;
  /**
   * Last rendered timestamp before a reuse reopen; frames well behind it are taken as old frames
   * from before the reopen.
   */
  private long preReconnectHighWaterTs = -1;
  /** 时间戳跳变阈值（ms），超过视为时间线跳变 */
  private static final long FRAME_TIMESTAMP_JUMP_MS = 5000;
  /** 早于重连前 highWater 超过此值的帧视为旧帧并跳过 */
  private static final long PRE_RECONNECT_TS_TOLERANCE_MS = 500;
  /** 锚点帧之后时间戳前进达到此值即关闭重连帧门 */
  private static final long RECONNECT_STABILIZE_TS_MS = 1500;
  /** 重连后墙钟与时间戳进度的容忍差值，超出视为积压帧 */
  private static final long RECONNECT_WALL_LAG_TOLERANCE_MS = 2000;
  StartStreamCallback startStreamCallback;
  DeviceDisconnectCallback disconnectCallback;

  /**
   * Resumes rendering if paused, passes supportGyro to the player as a property and arms the frame
   * watchdog. It does not open the stream, so frames render only after openStream has reached
   * STREAMING.
   */
  public int startPlay(final boolean supportGyro) {
    initMediaPlayer();
    L.i(TAG, "startPlay supportGyro:" + supportGyro);

    stream.resumeRendering();

    mediaPlayer.setProperty("priv_mjpeg", String.valueOf(supportGyro));

    // The earlier watchdog is cancelled so only one runs at a time.
    if (startTimer != null) {
      startTimer.cancel();
      startTimer = null;
    }

    // With no frame yet, the wait is measured from now; once a frame exists, its time stays the
    // baseline.
    if (ReceiveVideoTime <= 0) {
      streamWaitStartTime = System.currentTimeMillis();
    }

    startTimer = new Timer();
    // 收过帧与从未收帧采用不同的超时
    final long firstTimeoutMs = ReceiveVideoTime > 0
        ? STREAM_WATCHDOG_TIMEOUT_MS : STREAM_WATCHDOG_FIRST_FRAME_MS;
    startTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (isDestroyed.get()) {
          return;
        }
        // Example: no frame and a wait started at 0. At 6000 the interval is not over 6000, so the
        // check at 9000 reports the timeout.
        final long lastTime = ReceiveVideoTime > 0 ? ReceiveVideoTime : streamWaitStartTime;
        if (lastTime <= 0) {
          return;
        }
        // Recomputed on each run because a frame arriving after scheduling switches the limit from
        // 6000 ms to 8000 ms.
        final long timeoutMs = ReceiveVideoTime > 0
            ? STREAM_WATCHDOG_TIMEOUT_MS : STREAM_WATCHDOG_FIRST_FRAME_MS;
        long interval = System.currentTimeMillis() - lastTime;
        if (interval > timeoutMs) {
          L.e(TAG, "video frame timeout, interval:" + interval);
          // The watchdog reports once and cancels itself; only a new startPlay arms it again.
          stream.markDisconnected();
          if (disconnectCallback != null) {
            L.i(TAG, "disconnectCallback run");
            disconnectCallback.run();
          }
          if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
          }
        } else if (ReceiveVideoTime > 0) {
          L.i(TAG, "ReceiveVideoTime time is ok, interval:" + interval);
        }
      }
    }, firstTimeoutMs, STREAM_WATCHDOG_POLL_MS);
    L.i(TAG, "startPlay return 0");
    return 0;
  }

  public int startPlay() {
    return startPlay(false);
  }

  private static boolean isLanTcpError(final String data) {
    return data != null && (data.contains("tcp is not exist") || data.contains("208002"));
  }

  public interface DeviceDisconnectCallback {
    void run();
  }


  /**
   * Configures FFmpeg with the logging and library-loading wrappers when the object is built,
   * before initMediaPlayer creates a player.
   */
  public TRTSMediaPlayer() {
    LibLoaderWrapper libLoader = new LibLoaderWrapper();
    LogWrapper logWrapper = new LogWrapper();
    FFmpegManager.Builder()
        .setILog(logWrapper)
        .setILibLoader(libLoader)
        .build();
  }

  /**
   * Must run before initStream or openStream, which read the current activity from this context to
   * find the device id.
   */
  public void init(ReactApplicationContext context, DeviceDisconnectCallback callback) {
    L.i(TAG, "init");
    mContext = context;
    disconnectCallback = callback;
    ThingMediaPlayerSDK.initialize();
  }

  /**
   * Registered on each newly created player; rotation changes go through the monitor's post so
   * they run on the view's thread.
   */
  private final MediaPlayerListener listener = new MediaPlayerListener() {
    @Override
    public void onReceiveRunningInfo(ThingRunningInfo runningInfo) {
      L.i(TAG, "onReceiveRunningInfo runningInfo:" + runningInfo.toString());
      // Error 1 with info type 6 is handled as a native receive timeout: the disconnect callback
      // runs once until the latch is cleared, and the stream is marked so the next open is not
      // skipped.
      if (runningInfo.ulError == 1 && runningInfo.ulRunInfoType == 6) {
        if (isRunningInfoError.get()) {
          L.w(TAG, "isRunningInfoError is true");
          return;
        }
        if (disconnectCallback != null) {
          L.i(TAG, "callback run");
          disconnectCallback.run();
        }
        isRunningInfoError.set(true);
        stream.onNativeReceiveTimeout();
      }
      // Type 7 carries the result of the pending snapshot, and the callback is dropped after one
      // report.
      if (runningInfo.ulRunInfoType == 7 && snapshotCallback != null) {
        if (runningInfo.ulError == 0) {
          L.i(TAG, "snapshot is ok");
          snapshotCallback.onSuccess(0);
        } else {
          L.i(TAG, "snapshot is error");
          snapshotCallback.onFail(-1, "snapshot error");
        }
        snapshotCallback = null;
      }
    }

    @Override
    public void onReceiveVideoFrame(
        ByteBuffer buffer1,
        ByteBuffer buffer2,
        ByteBuffer buffer3,
        ThingVideoFrameInfo videoFrameInfo
    ) {
      try {
        // Frames are ignored after destroy and unless the phase is STREAMING, so paused or
        // connecting streams draw nothing.
        if (isDestroyed.get() || !stream.canRender() || videoFrameInfo == null) {
          return;
        }
        final long snapTs = videoFrameInfo.getTimeStamp();
        // The filter runs before the receive time is updated, so dropped backlog frames do not
        // keep the watchdog satisfied.
        if (isStaleBacklogFrame(snapTs)) {
          return;
        }
        // After a native timeout, frames no longer refresh the receive time, so the stream stays
        // inactive until a new data source is ready.
        if (!stream.isNativeReceiveTimeout()) {
          ReceiveVideoTime = System.currentTimeMillis();
        }
        // The first accepted frame of each open fires the start callback.
        if (!stream.startNotified) {
          stream.startNotified = true;
          L.i(TAG, "=====startStreamCallback run=====");
          if (startStreamCallback != null) {
            startStreamCallback.run();
          }
        }
        if (null != mMonitor) {
          long now = System.currentTimeMillis();
          if (now - lastVideoFrameLogTime >= VIDEO_FRAME_LOG_INTERVAL_MS) {
            lastVideoFrameLogTime = now;
            L.d(TAG, "videoFrameInfo =====>" + videoFrameInfo);
          }
          float angle = videoFrameInfo.angle_;
          // Rotation is posted only when it changes, and the posted task checks the monitor again
          // because onDestroy may have cleared it in between.
          if (mMonitor.getRotation() != angle) {
            mMonitor.post(() -> {
              if (mMonitor != null) {
                if (angle != lastLoggedAngle) {
                  lastLoggedAngle = angle;
                  L.i(TAG, "isMirror:" + isMirror + ",current angle:" + angle);
                }
                mMonitor.setRotation(angle);
              }
            });
          }
          mMonitor.updateFrameYUVData(buffer1, buffer2, buffer3, videoFrameInfo.nWidth,
              videoFrameInfo.nHeight);
        }
      } catch (Exception error) {
        error.printStackTrace();
        L.e(TAG, error.getMessage());
      }
    }
  };
  /**
   * NaN is unequal to every angle, so the first rotation after a timing reset is always logged.
   */
  float lastLoggedAngle = Float.NaN;

  /**
   * Synchronized with openStream. It refreshes the device credentials over LAN, and on success the
   * recorded init time and authRefreshed can let the next open keep the player open.
   */
  public synchronized void initStream(IRTSPResultCallback callback) {
    L.i(TAG, "initStream");
    initMediaPlayer();
    initCallback = callback;
    isRunningInfoError.set(false);

    // Pending setDataSource attempts are dropped before the credentials change.
    if (openTimer != null) {
      openTimer.cancel();
      openTimer = null;
    }

    // A healthy stream is left alone; otherwise an open still in progress is aborted so a later
    // openStream is not blocked by CONNECTING.
    if (!stream.isHealthyActive(ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS)) {
      stream.abortConnecting();
    } else {
      L.i(TAG, "initStream while stream active, skip abortConnecting");
    }

    // Without a current activity, the device found on an earlier call is used.
    if (mContext != null && mContext.getCurrentActivity() != null) {
      devId = PanelActivityParameterUtil.getPanelDeviceID(mContext.getCurrentActivity());
      deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
    }
    if (deviceBean == null) {
      L.e(TAG, "dev is null");
      stream.markDisconnected();
      if (initCallback != null) {
        initCallback.onError("11005", "deviceBean is null");
        initCallback = null;
      }
      return;
    }
    // Only a device with LAN gateway info gets the credential command; without it the call fails
    // with 11005.
    if (deviceBean.getHgwBean() != null) {
      L.i(TAG, "getHgwBean: " + deviceBean.getHgwBean().toString());
      sendCMDByLan(devId, CMDCreator.getCMD("lan_stream_set_name_pwd",
              CMDCreator.CMDNamePWD(DEVICE_PWD))
          , new IResultCallback() {
            @Override
            public void onError(String code, String error) {
              L.e(TAG, "LAN_STREAM_SET_NAME_PWD : " + code + ", error:" + error);
              if (initCallback != null) {
                initCallback.onError(code, error);
                initCallback = null;
              }

              // A failure while frames are healthy keeps the stream running, and the caller still
              // gets the error above.
              if (stream.isHealthyActive(ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS)) {
                L.w(TAG, "initStream failed but stream is active, skip close");
                return;
              }
              if (disconnectCallback != null) {
                disconnectCallback.run();
              }

              L.w(TAG, "closeStream and destroy mediaPlayer");
              // Closing resets state and timing, then marks the stream disconnected again because
              // reset cleared that flag.
              if (mediaPlayer != null) {
                mediaPlayer.close();
                stream.reset();
                resetStreamTiming();
              }
              stream.markDisconnected();
            }

            @Override
            public void onSuccess() {
              L.i(TAG, "LAN_STREAM_SET_NAME_PWD : success");
              // Moving the init time past the last frame would make isActiveSinceLastInit false
              // and force a restart of a live stream, so it moves only while the stream is
              // inactive.
              if (!stream.isActive(ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS)) {
                lastInitStreamSuccessTime = System.currentTimeMillis();
              } else {
                L.i(TAG, "initStream success while stream active, keep lastInitStreamSuccessTime");
              }
              // 初始化凭证已刷新
              stream.onAuthSuccess();
              if (initCallback != null) {
                initCallback.onSuccess(0);
                initCallback = null;
              }
            }
          });
    } else {
      L.i(TAG, "getHgwBean is null");
      // A healthy stream is not marked disconnected, but the caller still gets the error.
      if (stream.isHealthyActive(ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS)) {
        L.w(TAG, "initStream hgwBean null but stream active, skip markDisconnected");
      } else {
        stream.markDisconnected();
      }
      if (initCallback != null) {
        initCallback.onError("11005", "device is not local online");
        initCallback = null;
      }
    }
  }

  public void setStartStreamCallback(StartStreamCallback callback) { startStreamCallback = callback; }

  public interface StartStreamCallback {
    void run();
  }

  private void resetReconnectFrameGate() {
    reconnectFrameGateActive = false;
    reconnectWallTimeMs = 0;
    reconnectAnchorTs = -1;
    preReconnectHighWaterTs = -1;
  }

  /**
   * After this, the watchdog and the activity checks treat the stream as having received no frame.
   */
  private void resetStreamTiming() {
    ReceiveVideoTime = 0;
    streamWaitStartTime = 0;
    lastLoggedAngle = Float.NaN;
    lastRenderedFrameTimestamp = -1;
    resetReconnectFrameGate();
  }

  /**
   * 根据打开计划开启或关闭重连帧门。
   */
  private void beginReconnectFrameGate(final long highWater, final StreamCtrl.OpenPlan plan) {
    reconnectWallTimeMs = System.currentTimeMillis();
    reconnectAnchorTs = -1;
    preReconnectHighWaterTs = -1;
    // After a stop-before-start, the gate only drops the anchor frame and checks for backlog. A
    // reuse with a known last timestamp also drops frames older than it, and a plain open turns
    // the gate off.
    if (plan.stopBeforeStart) {
      reconnectFrameGateActive = true;
      L.i(TAG, "reconnect frame gate on, anchor-only (stopBeforeStart)");
      return;
    }
    if (plan.reuseDeviceStream && highWater >= 0) {
      reconnectFrameGateActive = true;
      preReconnectHighWaterTs = highWater;
      L.i(TAG, "reconnect frame gate on, highWater:" + highWater);
      return;
    }
    reconnectFrameGateActive = false;
  }

  private void cancelOpenTimer() {
    if (openTimer != null) {
      openTimer.cancel();
      openTimer = null;
    }
  }

  private static Activity getActivityFromView(View view) {
    if (view != null) {
      Context context = view.getContext();
      while (context instanceof ContextWrapper) {
        if (context instanceof Activity) {
          return (Activity) context;
        }
        context = ((ContextWrapper) context).getBaseContext();
      }
    }
    return null;
  }

  /** 判断帧是否为重连积压帧或时间线跳变帧，是则跳过渲染 */
  final boolean isStaleBacklogFrame(final long ts) {
    // The gate checks run first, and a frame that passes them still goes through the jump check
    // against the last rendered timestamp.
    if (reconnectFrameGateActive) {
      if (preReconnectHighWaterTs >= 0) {
        // Example: with a highWater of 20000, ts 14000 is more than 5000 behind, so timestamps are
        // taken as restarted and the highWater is dropped. ts 19000 is 1000 behind, past the 500
        // tolerance, so it is skipped, and ts 19700 passes.
        if (ts < preReconnectHighWaterTs - FRAME_TIMESTAMP_JUMP_MS) {
          // 时间戳已被重置，旧 highWater 不再可信
          L.w(TAG, "timestamp reset after reconnect, clear highWater, ts:" + ts
              + ", highWater:" + preReconnectHighWaterTs);
          preReconnectHighWaterTs = -1;
        } else if (ts < preReconnectHighWaterTs - PRE_RECONNECT_TS_TOLERANCE_MS) {
          L.w(TAG, "skip pre-reconnect frame, ts:" + ts + ", highWater:"
              + preReconnectHighWaterTs);
          return true;
        }
      }
      // The first frame through the gate becomes the anchor and is not rendered.
      if (reconnectAnchorTs < 0) {
        reconnectAnchorTs = ts;
        L.w(TAG, "skip reconnect anchor frame, ts:" + ts);
        return true;
      }
      // Example: 3000 ms of wall time since the gate opened but only 500 ms of timestamp progress
      // give 3000 > 2000 and 500 + 2000 < 3000, so the frame is backlog and dropped.
      final long wallLag = System.currentTimeMillis() - reconnectWallTimeMs;
      final long tsProgress = ts - reconnectAnchorTs;
      // 墙钟已过去较久而时间戳进度明显落后，视为重连积压帧
      if (wallLag > RECONNECT_WALL_LAG_TOLERANCE_MS
          && tsProgress + RECONNECT_WALL_LAG_TOLERANCE_MS < wallLag) {
        L.w(TAG, "skip reconnect backlog, wall:" + wallLag + ", tsProgress:" + tsProgress);
        return true;
      }
      // Once timestamps have advanced 1500 ms past the anchor, the gate closes and only the jump
      // check remains.
      if (tsProgress >= RECONNECT_STABILIZE_TS_MS) {
        reconnectFrameGateActive = false;
        L.i(TAG, "reconnect frame gate closed, tsProgress:" + tsProgress);
      }
    }

    // The first frame after a timing reset sets the baseline and renders.
    if (lastRenderedFrameTimestamp < 0) {
      lastRenderedFrameTimestamp = ts;
      return false;
    }
    final long delta = ts - lastRenderedFrameTimestamp;
    // Example: a baseline of 10000 and ts 16000 give a delta of 6000 > 5000, so the frame is
    // dropped but becomes the baseline, and a next frame near 16040 renders. A backward jump
    // leaves the baseline unchanged.
    if (delta > FRAME_TIMESTAMP_JUMP_MS) {
      // 向前跳变时跳过本帧，并以其时间戳作为新基准
      L.w(TAG, "skip stale jump forward, delta:" + delta + ", snap ts:" + ts);
      lastRenderedFrameTimestamp = ts;
      return true;
    }
    if (delta < -FRAME_TIMESTAMP_JUMP_MS) {
      L.w(TAG, "skip stale jump backward, delta:" + delta);
      return true;
    }
    lastRenderedFrameTimestamp = ts;
    return false;
  }

  /**
   * Without a monitor, the scale is only logged.
   */
  public void setMScale(float scale) {
    L.i(TAG, "setMScale: " + scale);
    if (mMonitor != null) {
      mMonitor.setMScale(scale);
    }
  }

  /**
   * Only the monitor is taken from the view; the visibility callback logs changes and changes no
   * state.
   */
  public void setMediaPlayerView(RTSPMediaPlayerView mediaPlayerView) {
    if (mediaPlayerView == null) {
      L.e(TAG, "mediaPlayerView is null");
      return;
    }
    mediaPlayerView.addVisibilityCallback(new RTSPMediaPlayerView.VisibilityCallback() {
      @Override
      public void run(int visibility) {
        if (visibility == View.VISIBLE) {
          L.i(TAG, "RTSPMediaPlayerView VISIBLE");
        } else if (visibility == View.GONE) {
          L.i(TAG, "RTSPMediaPlayerView GONE");
        } else if (visibility == View.INVISIBLE) {
          L.i(TAG, "RTSPMediaPlayerView INVISIBLE");
        }
      }
    });
    mMonitor = mediaPlayerView.getmMonitor();
  }

  /**
   * Replaces any earlier open timer, then retries setDataSource until it returns a non-negative
   * value or the retries run out.
   */
  private void scheduleOpenTimer(final String finalUrl) {
    if (openTimer != null) {
      openTimer.cancel();
      openTimer = null;
    }
    openTimer = new Timer();
    openTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        L.w(TAG, "openTimer run");
        if (isDestroyed.get()) {
          L.w(TAG, "openTimer run but destroyed, skip");
          cancelOpenTimer();
          return;
        }

        // The field is read once, so the attempt uses one player even if onDestroy clears the
        // field meanwhile.
        final ThingMediaPlayer tmp = mediaPlayer;
        if (tmp == null) {
          L.w(TAG, "openTimer run but mediaPlayer is null, skip");
          cancelOpenTimer();
          return;
        }
        try {
          // asyncPrepare runs whatever the result is, and success is judged only by the
          // setDataSource return value.
          int openStream = tmp.setDataSource(finalUrl);
          tmp.asyncPrepare();
          L.w(TAG, "openStream setDataSource:" + openStream);
          if (openStream >= 0) {
            L.i(TAG, "openStream setDataSource success");
            // Success moves the stream to STREAMING, reports the open and stops the timer.
            stream.onDataSourceReady();
            if (openCallback != null) {
              openCallback.onSuccess(openStream);
              openCallback = null;
            }
            retry = OPEN_STREAM_RETRY_MAX;
            if (openTimer != null) {
              openTimer.cancel();
              openTimer = null;
            }
          } else {
            // Example: starting from 5, the fifth negative result brings retry to 0 and fails the
            // open with that code as a string.
            retry--;
            if (retry <= 0) {
              L.e(TAG, "openStream setDataSource failed");
              stream.markDisconnected();
              stream.abortConnecting();
              if (openCallback != null) {
                openCallback.onError(String.valueOf(openStream), "openStream failed");
                openCallback = null;
              }
              retry = OPEN_STREAM_RETRY_MAX;
              if (openTimer != null) {
                openTimer.cancel();
                openTimer = null;
              }
            }
          }
        } catch (Exception error) {
          // An exception ends the open at once, without using the remaining retries.
          L.e(TAG, error.getMessage());
          stream.markDisconnected();
          stream.abortConnecting();
          if (openCallback != null) {
            openCallback.onError("11005", "openStream failed");
            openCallback = null;
          }
          retry = OPEN_STREAM_RETRY_MAX;
          if (openTimer != null) {
            openTimer.cancel();
            openTimer = null;
          }
        }
      }
    }, OPEN_TIMER_INITIAL_DELAY_MS, OPEN_TIMER_PERIOD_MS);
  }

  /**
   * Synchronized with initStream. While an earlier open is CONNECTING, the call returns at once
   * and its callback is neither stored nor called.
   */
  public synchronized void openStream(IRTSPResultCallback callback) {
    L.i(TAG, "openStream");
    if (stream.isConnecting()) {
      L.w(TAG, "openStream ignored, previous open still in progress");
      return;
    }
    openCallback = callback;
    isRunningInfoError.set(false);
    retry = OPEN_STREAM_RETRY_MAX;

    cancelOpenTimer();

    // A new lookup replaces the cached device only when it finds one.
    if (mContext != null && mContext.getCurrentActivity() != null) {
      devId = PanelActivityParameterUtil.getPanelDeviceID(mContext.getCurrentActivity());
      DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache()
          .getDeviceBean(devId);
      if (deviceBean != null) {
        this.deviceBean = deviceBean;
      }
    }
    if (deviceBean == null) {
      if (openCallback != null) {
        openCallback.onError("11005", "device is not exist");
        openCallback = null;
      }
      return;
    }
    HgwBean bean = deviceBean.getHgwBean();
    if (bean == null) {
      L.e(TAG, "dev no HgwBean");
      if (openCallback != null) {
        openCallback.onError("11005", "device is not local online");
        openCallback = null;
      }
      return;
    }
    String ip = bean.getIp();
    if (TextUtils.isEmpty(ip)) {
      L.e(TAG, "ip or pwd is null");
      if (openCallback != null) {
        openCallback.onError("11005", "ip or pwd is null");
        openCallback = null;
      }
      return;
    }
    // The url holds the fixed user and password with the device IP on port 8554; only a masked
    // form is logged.
    final String url = String.format("rtsp://%s:%s@%s:%s/stream_0", "rtsp", DEVICE_PWD, ip, "8554");
    L.d(TAG, "url :" + String.format("rtsp://%s:%s@%s:%s/stream_0", "rtsp", "******", ip, "8554"));

    // On the skip path the player is not touched: success is answered at once, and the start
    // callback fires if this open has not fired it yet.
    if (stream.shouldSkipOpen(url, lastInitStreamSuccessTime,
        ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS)) {
      L.i(TAG, "openStream skipped, stream already active since initStream, interval:"
          + (System.currentTimeMillis() - ReceiveVideoTime));
      if (!stream.startNotified && startStreamCallback != null) {
        stream.startNotified = true;
        L.i(TAG, "=====startStreamCallback run=====");
        startStreamCallback.run();
      }
      if (openCallback != null) {
        openCallback.onSuccess(0);
        openCallback = null;
      }
      return;
    }

    StreamCtrl.OpenPlan plan = stream.planOpen(url, lastInitStreamSuccessTime,
        ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS);
    // resetStreamTiming 会清掉 lastRenderedFrameTimestamp，需先保留上次 ts 作为 highWater
    final long highWaterTs = lastRenderedFrameTimestamp;
    // The order is: plan, save the highWater, enter CONNECTING, reset timing, then set up the gate
    // from the saved value.
    stream.beginOpen(url);
    resetStreamTiming();
    beginReconnectFrameGate(highWaterTs, plan);
    L.i(TAG, "====== openStream: reopen stream, skipClose:" + plan.skipClose
        + ", reuseDeviceStream:" + plan.reuseDeviceStream
        + ", stopBeforeStart:" + plan.stopBeforeStart
        + ", needsCleanReconnect:" + stream.disconnected + " ======");

    // A destroyed player is created again before it is closed or used.
    initMediaPlayer();

    // Unless the plan lets it stay open, the player is closed before the device stream is
    // restarted.
    if (!plan.skipClose && mediaPlayer != null) {
      mediaPlayer.close();
    }

    // Shared by the plain start and the stop-before-start paths; success starts the data-source
    // timer.
    final IResultCallback startCallback = new IResultCallback() {
      @Override
      public void onError(String code, String error) {
        L.e(TAG, "LAN_STREAM_START : " + code + error);
        stream.markDisconnected();
        stream.abortConnecting();
        if (openCallback != null) {
          openCallback.onError(code, error);
          openCallback = null;
        }
      }

      @Override
      public void onSuccess() {
        L.i(TAG, "sendCMDByLan stream_0: success");
        scheduleOpenTimer(url);
      }
    };

    // Reuse keeps the device-side stream and only attaches the player again.
    if (plan.reuseDeviceStream) {
      L.i(TAG, "openStream reuse device stream, skip LAN_STREAM_START");
      scheduleOpenTimer(url);
      return;
    }

    // A stop failure is logged and the start is still sent, so the open goes on either way.
    if (plan.stopBeforeStart) {
      sendCMDByLan(devId, CMDCreator.getCMD("lan_stream_stop",
              CMDCreator.CMDUrl("stream_0")),
          new IResultCallback() {
            @Override
            public void onError(String code, String error) {
              L.w(TAG, "LAN_STREAM_STOP : " + code + error + ", continue START");
              sendCMDByLan(devId, CMDCreator.getCMD("lan_stream_start",
                  CMDCreator.CMDUrl("stream_0")), startCallback);
            }

            @Override
            public void onSuccess() {
              L.i(TAG, "LAN_STREAM_STOP : success");
              sendCMDByLan(devId, CMDCreator.getCMD("lan_stream_start",
                  CMDCreator.CMDUrl("stream_0")), startCallback);
            }
          });
      return;
    }

    sendCMDByLan(devId, CMDCreator.getCMD("lan_stream_start", CMDCreator.CMDUrl("stream_0")),
        startCallback);
  }

  /**
   * The order is: mark destroyed, drop callbacks, stop both timers, detach and close the player,
   * then destroy it on an IO thread; the state is reset last.
   */
  public void onDestroy() {
    L.i(TAG, "onDestroy");
    final ThingMediaPlayer playerToRelease;
    isDestroyed.set(true);

    disconnectCallback = null;
    startStreamCallback = null;

    cancelOpenTimer();

    if (startTimer != null) {
      startTimer.cancel();
      startTimer = null;
    }

    playerToRelease = mediaPlayer;
    // 置空后再异步 destroy，避免其它线程继续拿到已销毁但未 null 的引用
    mediaPlayer = null;
    if (playerToRelease != null) {
      playerToRelease.unRegesiterMediaPlayerListener(listener);
      playerToRelease.close();
    }

    ThreadEnv.io().execute(new Runnable() {
      @Override
      public void run() {
        if (playerToRelease != null) {
          playerToRelease.destroyMediaPlayer();
        }
      }
    });

    mContext = null;
    mMonitor = null;
    deviceBean = null;
    openCallback = null;
    initCallback = null;
    snapshotCallback = null;

    stream.reset();
    resetStreamTiming();
  }

  /**
   * Soft stop: records whether frames were active and stops both timers, but closes neither the
   * player nor the device stream; it returns -1 only when no player exists.
   */
  public int stopPlay() {
    L.i(TAG, "stopPlay");
    stream.onSoftStop(ReceiveVideoTime, STREAM_ACTIVE_INTERVAL_MS);

    cancelOpenTimer();

    if (startTimer != null) {
      startTimer.cancel();
      startTimer = null;
    }

    return mediaPlayer == null ? -1 : 0;
  }

  /**
   * The file names carry the mirror flag, the monitor rotation cut to an int and a time value,
   * which is read separately for the video and the thumbnail.
   */
  public int startRecord(final String path) {
    L.i(TAG, "startRecord:" + path);
    initMediaPlayer();
    int angle = 0;
    if (mMonitor != null) {
      angle = (int)mMonitor.getRotation();
    }
    int startRecord = mediaPlayer.startRecord(path,
        "rtsp_video_" + isMirror + "_" + angle + "_" + System.currentTimeMillis() + ".mp4",
        "rtsp_thumbnail_" + isMirror + "_" + angle + "_" + System.currentTimeMillis() + ".jpg"
        , 0, 1);
    return startRecord;
  }

  public int stopRecord() {
    L.i(TAG, "stopRecord");
    int stopRecord = mediaPlayer.stopRecord();
    return stopRecord;
  }

  /**
   * Sends over LAN with the extended stream frame type; when no device plugin service is found, it
   * logs and returns without calling the callback.
   */
  public static void sendCMDByLan(String devId, JSONObject cmd, IResultCallback callback) {
    IThingDevicePlugin devicePlugin = PluginManager.service(
        IThingDevicePlugin.class);
    if (devicePlugin == null) {
      L.e(TAG, "sendCMDByLan : no devicePlugin");
      return;
    }
    devicePlugin.getThingSmartDeviceInstance().lanControl(devId,
        cmd, FrameTypeEnum.FRM_LAN_EXT_STREAM.type
        , callback);
  }

  /**
   * Success arrives later as running info type 7, while a negative immediate return fails at once
   * and clears the callback.
   */
  public void snapshot(String path, SnapshotCallback callback) {
    L.i(TAG, "snapshot path:" + path);
    initMediaPlayer();
    snapshotCallback = callback;
    int angle = 0;
    if (mMonitor != null) {
      angle = (int) mMonitor.getRotation();
    }
    String name = path + "rtsp_snapshot_" + isMirror + "_" + angle + "_" + System.currentTimeMillis() + ".png";
    L.i(TAG, "snapshot name:" + name);
    int ret = mediaPlayer.snatShot(name);
    if (ret < 0) {
      L.i(TAG, "snapshot ret:" + ret);
      if (snapshotCallback != null) {
        snapshotCallback.onFail(-1, "snapshot error");
        snapshotCallback = null;
      }
    }
  }

  /**
   * Creating a player clears isDestroyed, so any lazy-init call after onDestroy brings the
   * instance back into use.
   */
  private void initMediaPlayer() {
    if(mediaPlayer == null){
      L.i(TAG, "initMediaPlayer");
      isDestroyed.set(false);
      mediaPlayer = new ThingMediaPlayer();
      mediaPlayer.createMediaPlayer();
      mediaPlayer.regesiterMediaPlayerListener(listener);
    }
  }

  public interface SnapshotCallback {
    void onSuccess(int ret);

    void onFail(int ret, String msg);
  }

  /**
   * The flag is kept locally for record and snapshot file names and is also sent to the player.
   */
  public void setMirror(boolean isMirror) {
    L.i(TAG, "setMirror:" + isMirror);
    initMediaPlayer();
    this.isMirror = isMirror;
    mediaPlayer.setProperty("mirror", String.valueOf(isMirror));
  }

  /** 将 ReadableMap 中的参数逐项设置到播放器 */
  public void setProperty(ReadableMap sourceMap) {
    // Creates the player first, then sends each entry with a non-null key and value as a string;
    // null entries are logged and skipped.
    initMediaPlayer();
    if (sourceMap == null) {
      L.e(TAG, "setProperty param is null");
      return;
    }
    for (Map.Entry<String, Object> entry : sourceMap.toHashMap().entrySet()) {
      if (mediaPlayer != null) {
        if (entry.getKey() != null && entry.getValue() != null) {
          mediaPlayer.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        } else {
          L.e(TAG, "setProperty key or value null");
        }
      } else {
        L.e(TAG, "setProperty mediaPlayer is null");
      }
    }
  }
}
