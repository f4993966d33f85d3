package com.calverex.smart.panel.base.event;

/**
 * Asks the panel screen to lay itself out for an orientation (an ActivityInfo SCREEN_ORIENTATION_ value).
 */
public class PanelOrientationEventModel {
    public final int orientation;

    public PanelOrientationEventModel(int orientation) {
        this.orientation = orientation;
    }
}
