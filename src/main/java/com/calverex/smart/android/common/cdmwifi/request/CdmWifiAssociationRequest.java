package com.calverex.smart.android.common.cdmwifi.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Which Wi-Fi devices the system chooser offers for association: those whose SSID starts with
 * one of the given prefixes.
 */
public class CdmWifiAssociationRequest {
    @NonNull
    private final String[] prefixes;

    private CdmWifiAssociationRequest(@NonNull String[] prefixes) {
        this.prefixes = prefixes;
    }

    public static CdmWifiAssociationRequest withPrefix(@NonNull String prefix) {
        return new CdmWifiAssociationRequest(new String[]{prefix});
    }

    public static CdmWifiAssociationRequest withPrefixes(@NonNull String... prefixes) {
        return new CdmWifiAssociationRequest(prefixes.clone());
    }

    /** SSIDs starting with any of the prefixes, taken literally; null when none is given. */
    @Nullable
    public Pattern getSsidPattern() {
        StringBuilder sb = new StringBuilder();
        for (String prefix : prefixes) {
            if (prefix == null || prefix.isEmpty()) continue;
            if (sb.length() > 0) sb.append('|');
            sb.append(Pattern.quote(prefix));
        }
        if (sb.length() == 0) return null;
        return Pattern.compile("^(" + sb + ").*");
    }

    /** No one access point is asked for, so any BSSID matches. */
    @Nullable
    public String getBssid() {
        return null;
    }

    /** The chooser lists every matching device for the user to pick from. */
    public boolean isSingleDevice() {
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "CdmWifiAssociationRequest{prefixes=" + Arrays.toString(prefixes) + "}";
    }
}
