package com.calverex.smart.onappailogger.toolkit;

import com.calverex.smart.onappailogger.ThingOnAppAILoggerManager;
import com.calverex.smart.onappailogger.toolkit.api.ILibLoader;
import com.calverex.smart.onappailogger.toolkit.api.ILog;

/**
 * Gives the module the logger and library loader that the app set through
 * {@link ThingOnAppAILoggerManager.Builder#build()}, or the defaults before that.
 */
public final class ToolKit {
    private static volatile ThingOnAppAILoggerManager.Builder builder = new ThingOnAppAILoggerManager.Builder();

    private ToolKit() {
    }

    public static void setToolKitBuilder(ThingOnAppAILoggerManager.Builder toolKitBuilder) {
        if (toolKitBuilder != null) {
            builder = toolKitBuilder;
        }
    }

    public static ILog L() {
        return builder.getILog();
    }

    public static ILibLoader ILibLoader() {
        return builder.getILibLoader();
    }
}
