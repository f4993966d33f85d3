/*
 * Startup step that, only in the main process, initialises AudioDeviceDpChangObserver and
 * CallbackMonitorObserver and then has RecordDbManger preload its files with the application
 * context; in any other process run does nothing.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.api.start.LauncherApplicationAgent
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.observer.AudioDeviceDpChangObserver
import com.calverex.smart.earphone.enhance.observer.CallbackMonitorObserver

class RecordStartPipeLine: AbstractPipeLineRunnable() {

    override fun run() {
        if (LauncherApplicationAgent.getInstance().isMainProcess) {
            AudioDeviceDpChangObserver.init()
            CallbackMonitorObserver.init()
            val context = MicroContext.getApplication()
            RecordDbManger.getInstance(context).preloadFiles()
        }
    }
}
