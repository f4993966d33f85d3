package com.zenlanex.smart.gzlminiapp.widget.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;

/**
 * Chrome client of a widget debugged from the IDE: the page's console goes to the log.
 */
public class MiniWidgetChromeClient extends WebChromeClient {
    private static final String TAG = "MiniWidgetConsole";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        GZLLog.i(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        return super.onConsoleMessage(consoleMessage);
    }
}
