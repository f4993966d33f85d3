/*
 * Bridges the offline-files progress listener to plugin channel callbacks. An error is reported
 * through the fail callback under the fixed METHOD_UNKNOWN plugin error, with the device's own
 * code and message carried alongside. Progress updates go to neither callback; they are handed to
 * the event limit manager under an event name. Completion reports the task id through the success
 * callback. All three collaborators are set once in the constructor.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus;
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress;
import com.calverex.smart.earphone.enhance.common.limiter.EventLimitManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

public class OfflineFilesProgress implements IOfflineFilesProgress {

    private EventLimitManager eventLimitManager;
    private ITUNIChannelCallback<ThingPluginResult<Long>> success;
    private ITUNIChannelCallback<ThingPluginResult> fail;

    public OfflineFilesProgress(EventLimitManager eventLimitManager, ITUNIChannelCallback<ThingPluginResult<Long>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        this.eventLimitManager = eventLimitManager;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
        TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN, errorCode, errorMessage);
    }

    @Override
    public void onProgress(@NonNull DeviceOfflineFileStatus deviceOfflineFileStatus) {
        if (eventLimitManager != null) {
            // The string is the event name the status is submitted under. Nothing is sent when no
            // limiter was supplied.
            eventLimitManager.submitData("onOfflineFilesProgressEvent", deviceOfflineFileStatus);
        }
    }

    @Override
    public void onSuccess(long taskId) {
        // When no success callback was supplied, completion is silently dropped.
        if (success != null) {
            TUNIResultUtil.success(success, taskId);
        }
    }

}
