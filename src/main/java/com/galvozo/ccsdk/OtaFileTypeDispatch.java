/*
 * Maps each OtaFileType ordinal to a switch case number. EARBUDS, RESOURCE and CASE get 1 to 3,
 * and any other constant stays 0.
 */
package com.galvozo.ccsdk;

import com.galvozo.fota.data.api.OtaFileType;

public abstract class OtaFileTypeDispatch {

    public static final int[] $SwitchMap$com$galvozo$fota$data$api$OtaFileType;

    static {
        int[] mapping = new int[OtaFileType.values().length];
        mapping[OtaFileType.EARBUDS.ordinal()] = 1;
        mapping[OtaFileType.RESOURCE.ordinal()] = 2;
        mapping[OtaFileType.CASE.ordinal()] = 3;
        $SwitchMap$com$galvozo$fota$data$api$OtaFileType = mapping;
    }
}
