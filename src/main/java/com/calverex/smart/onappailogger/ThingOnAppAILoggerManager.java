package com.calverex.smart.onappailogger;

import androidx.annotation.Keep;

import com.calverex.smart.onappailogger.api.ThingOnAppAILoggerInterface;
import com.calverex.smart.onappailogger.toolkit.ToolKit;
import com.calverex.smart.onappailogger.toolkit.api.ILibLoader;
import com.calverex.smart.onappailogger.toolkit.api.ILog;
import com.calverex.smart.onappailogger.toolkit.api.IStatEvent;
import com.calverex.smart.onappailogger.toolkit.impl.LibLoaderImpl;
import com.calverex.smart.onappailogger.toolkit.impl.LogImpl;

/**
 * @Description: Manager class to initialize the sdk
 * @Uage Need to call {@link #init()} before using {@link ThingOnAppAILoggerInterface}
 */
@Keep
public class ThingOnAppAILoggerManager {
  private static final String TAG = "OnAppAILoggerManager";
  /**
   * Set only after loadLibrary returns without throwing, so a failed load leaves it false and a
   * later init() tries again.
   */
  private static volatile boolean mIsLibLoaded = false;

  public static Builder Builder() {
    return new Builder();
  }

  public static void init() {
    loadLibraries();
  }

  /**
   * Creates the shared instance lazily on first call. It does not call init(), so call init()
   * first.
   */
  public static ThingOnAppAILoggerInterface getInstance() {
    if (ThingOnAppAILoggerImpl.instance == null) {
      ThingOnAppAILoggerImpl.instance = new ThingOnAppAILoggerImpl();
    }

    return ThingOnAppAILoggerImpl.instance;
  }

  /**
   * Loads through ToolKit's loader. build() hands the Builder to ToolKit, so build() should run
   * before init() if a custom loader is set.
   */
  private static void loadLibraries() {
    if (!mIsLibLoaded) {
      try {
        ToolKit.ILibLoader().loadLibrary("ThingOnAppAILogSDK");
        mIsLibLoaded = true;
      } catch (Exception e) {
        ToolKit.L().e(TAG, "loadLibrary failed :" + e.getMessage());
        mIsLibLoaded = false;
      }
    }
  }

  /** Holds the implementations handed to {@link ToolKit} */
  @Keep
  public static class Builder {
    private IStatEvent mIStatEvent;
    private ILibLoader mILibLoader;
    private ILog mILog;

    /**
     * Set a user-define implementation of {@link IStatEvent}
     */
    public Builder setIStatEvent(IStatEvent IStatEvent) {
      this.mIStatEvent = IStatEvent;
      return this;
    }

    /**
     * Get the implementation of {@link ILibLoader}
     */
    public ILibLoader getILibLoader() {
      // Falls back to LibLoaderImpl and keeps it, so repeated calls return the same object until a
      // setter replaces it.
      if (mILibLoader == null) {
        mILibLoader = new LibLoaderImpl();
      }
      return mILibLoader;
    }

    /**
     * Set a user-define implementation of {@link ILibLoader}
     */
    public Builder setILibLoader(ILibLoader ILibLoader) {
      this.mILibLoader = ILibLoader;
      return this;
    }

    /**
     * Get Implementation of {@link ILog}
     */
    public ILog getILog() {
      // Same lazy default as getILibLoader, using LogImpl.
      if (mILog == null) {
        mILog = new LogImpl();
      }
      return mILog;
    }

    /**
     * 设置ILog接口的实现
     */
    public Builder setILog(ILog ILog) {
      this.mILog = ILog;
      return this;
    }

    /** Set the instance builder In toolkit */
    public void build() {
      ToolKit.setToolKitBuilder(this);
    }
  }
}
