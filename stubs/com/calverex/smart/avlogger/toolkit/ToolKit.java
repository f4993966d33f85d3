// Stand-in for the audio/video logger SDK's ToolKit: its logger, over android.util.Log, and its native
// library loader, over System.loadLibrary.
package com.calverex.smart.avlogger.toolkit;

import android.util.Log;

public final class ToolKit {
    private static final Logger LOGGER = new Logger();
    private static final LibLoader LIB_LOADER = new LibLoader();

    private ToolKit() {
    }

    public static Logger L() {
        return LOGGER;
    }

    public static LibLoader ILibLoader() {
        return LIB_LOADER;
    }

    public static final class Logger {
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }

    public static final class LibLoader {
        /** A library that is missing is reported as an exception, not as a linkage error. */
        public void loadLibrary(String name) {
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError e) {
                throw new IllegalStateException("cannot load " + name, e);
            }
        }
    }
}
