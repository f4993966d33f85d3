/*
 * Forwards every logger operation one-to-one to the static methods of ThingOnAppAILoggerJni and
 * returns their results unchanged. It holds no state of its own apart from the shared instance.
 * ThingOnAppAILoggerManager.getInstance creates that instance lazily. The manager's Javadoc asks
 * for init() first, which tries to load the ThingOnAppAILogSDK library.
 */
package com.calverex.smart.onappailogger;

import com.calverex.smart.onappailogger.api.ThingOnAppAILoggerInterface;
import com.calverex.smart.onappailogger.api.ThingOnAppAILoggerListener;
import com.calverex.smart.onappailogger.jni.ThingOnAppAILoggerJni;

public class ThingOnAppAILoggerImpl implements ThingOnAppAILoggerInterface {

  /**
   * Public and static so ThingOnAppAILoggerManager.getInstance can create it on first use and hand
   * back the same object on later calls.
   */
  public static ThingOnAppAILoggerImpl instance = null;

  @Override
  public int initOnAppAILogger(ThingOnAppAILoggerListener listener) {
    return ThingOnAppAILoggerJni.initOnAppAILogger(listener);
  }

  @Override
  public int deInitOnAppAILogger() {
    return ThingOnAppAILoggerJni.deInitOnAppAILogger();
  }

  @Override
  public String getVersion() {
    return ThingOnAppAILoggerJni.GetVersion();
  }

  @Override
  public int enableLogReport(boolean enable) {
    return ThingOnAppAILoggerJni.enableLogReport(enable);
  }

  @Override
  public int enableFileDump(boolean enable) {
    return ThingOnAppAILoggerJni.enableFileDump(enable);
  }

  @Override
  public int setLogInterval(int sec) {
    // The seconds value passes straight to setLogInterVal; no range check is made on this side.
    return ThingOnAppAILoggerJni.setLogInterVal(sec);
  }

  @Override
  public int enableDebug(boolean debug) {
    return ThingOnAppAILoggerJni.enableDebug(debug);
  }

  @Override
  public int setFileDumpFolder(String url) {
    return ThingOnAppAILoggerJni.setFileDumpFolder(url);
  }

  @Override
  public boolean getDumpStatus() {
    return ThingOnAppAILoggerJni.getDumpStatus();
  }

  @Override
  public int enableLocalLogFileRecord(boolean bEnable) {
    return ThingOnAppAILoggerJni.enableLocalLogFileRecord(bEnable);
  }

  @Override
  public int setCacheFolder(String url) {
    return ThingOnAppAILoggerJni.setCacheFolder(url);
  }
}
