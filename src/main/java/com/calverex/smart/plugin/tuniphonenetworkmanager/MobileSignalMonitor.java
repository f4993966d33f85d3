/*
 * Listens for signal-strength updates from TelephonyManager from construction until destroy. It
 * converts the GSM ASU value into dBm and stores it for getCurrentSignalStrength, which returns 0
 * until the first usable update arrives.
 */
package com.calverex.smart.plugin.tuniphonenetworkmanager;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public class MobileSignalMonitor extends PhoneStateListener {
    @Nullable
    private TelephonyManager mTelephonyManager = null;
    private int dbm = 0;

    public MobileSignalMonitor(@Nullable Context context) {
        if (context != null) {
            // The application context is used, so the service lookup does not depend on the
            // caller's context.
            mTelephonyManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (mTelephonyManager != null) {
                try {
                    // Listening starts in the constructor, and any failure is swallowed, which
                    // leaves dbm at 0.
                    mTelephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    public void destroy() {
        if (mTelephonyManager != null) {
            try {
                mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public int getCurrentSignalStrength() {
        return dbm;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int strength = signalStrength.getGsmSignalStrength();
        // A value equal to Integer.MAX_VALUE resets dbm to 0.
        if (strength == 0x7fffffff) {
            dbm = 0;
        } else if (strength != 99) {
            // A value of 99 leaves dbm unchanged. Otherwise dBm = 2·ASU − 113; for example, ASU 15
            // gives −83 and ASU 31 gives −51.
            dbm = (strength * 2) - 113;
        }
    }
}
