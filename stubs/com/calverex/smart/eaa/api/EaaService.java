// Stand-in for the accessibility (EAA) bundle's service, which this build does not hold: its scene controller
// and its accessibility mode switch.
package com.calverex.smart.eaa.api;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.api.service.MicroService;

public abstract class EaaService extends MicroService {
    public abstract A11ySceneController getA11ySceneController();

    public abstract AccessibilityModeManager getAccessibilityModeManager();

    public interface A11ySceneController {
        void executeScene(AppCompatActivity activity, String params, ControlCallBack callBack);

        void setAutomationEnabled(AppCompatActivity activity, String params, ControlCallBack callBack);

        void registerSceneDataChanged(AppCompatActivity activity, ControlCallBack callBack);

        void getSceneAll(AppCompatActivity activity, String homeId, ControlCallBack callBack);
    }

    public interface AccessibilityModeManager {
        void setAccessibilityModeEnabled(boolean enabled);
    }
}
