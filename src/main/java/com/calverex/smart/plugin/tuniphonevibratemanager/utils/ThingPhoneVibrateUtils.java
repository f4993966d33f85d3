/*
 * Turns a named strength and a duration in milliseconds into one vibration on the system Vibrator.
 * It uses a one-shot VibrationEffect when a strength is given and the plain duration call
 * otherwise.
 */
package com.calverex.smart.plugin.tuniphonevibratemanager.utils;

import android.Manifest;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

public class ThingPhoneVibrateUtils {
    /**
     * -1 equals VibrationEffect.DEFAULT_AMPLITUDE, so LIGHT means the device default strength.
     * MEDIUM and STRONG are scaled onto the 1..255 amplitude range, STRONG being the maximum.
     */
    public static final byte LIGHT = -1;
    public static final byte MEDIUM = 1;
    public static final byte STRONG = 2;

    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void vibrate(Context context, String level, long ms) {

        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // A null or empty level skips amplitude handling entirely and falls through to
        // Vibrator.vibrate(long).
        if (!TextUtils.isEmpty(level)) {
            byte id_level = LIGHT;
            // Only "heavy" and "medium" are recognised; any other string, "light" included, keeps
            // LIGHT.
            switch (level) {
                case "heavy":
                    id_level = STRONG;
                    break;
                case "medium":
                    id_level = MEDIUM;
                    break;
            }
            // Uses integer arithmetic: MEDIUM gives 255 * 1 / 2 = 127, and STRONG gives 255 * 2 /
            // 2 = 255.
            int amplitude = id_level == LIGHT ? VibrationEffect.DEFAULT_AMPLITUDE : 255 * id_level / STRONG;
            vibrator.vibrate(VibrationEffect.createOneShot(ms, amplitude));
        } else {
            vibrator.vibrate(ms);
        }
    }

    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void vibrate(Context context, long ms) {
        // Passing a null level routes the call to the duration-only branch.
        vibrate(context, null, ms);
    }
}
