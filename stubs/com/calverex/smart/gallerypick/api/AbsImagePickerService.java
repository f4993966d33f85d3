// Stand-in for the gallery picker module's service interface; the picker itself is not in this build,
// so no service of this type is registered.
package com.calverex.smart.gallerypick.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class AbsImagePickerService extends MicroService {

    /** Hears the capture: its "uri" and "thumbnailPath", either may be missing. */
    public interface OnCameraResultListener {
        void onResult(Map<String, String> result);
    }

    /** Opens the camera with the given options ("mediaType", "durationLimit"). */
    public abstract void launchCamera(Activity activity, Map<String, String> options, OnCameraResultListener listener);
}
