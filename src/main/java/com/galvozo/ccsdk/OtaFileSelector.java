/*
 * Picks which cached OTA file comes next: cachedFiles maps each file type to its transfer, and
 * resolveFile records the type it last chose in currentType.
 */
package com.galvozo.ccsdk;

import com.galvozo.fota.data.api.OtaFileType;

import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;

public final class OtaFileSelector {
    public final HashMap<OtaFileType, OtaFileTransfer> cachedFiles = new HashMap();

    public OtaFileType currentType;
    public OtaFileTransfer currentFile;

    public int mode;

    /**
     * 根据给定类型切换当前类型并返回其缓存的文件；若无缓存，则从新的当前类型继续查找。
     */
    public final OtaFileTransfer resolveFile(OtaFileType type) {
        OtaFileTransfer fileTransfer;
        int index;
        // A null type starts the sequence and selects EARBUDS.
        if (type == null) {
            index = -1;
        } else {
            index = OtaFileTypeDispatch.$SwitchMap$com$galvozo$fota$data$api$OtaFileType[type.ordinal()];
        }
        // Cases 1 and 2 move currentType to RESOURCE or CASE, and case 3 ends the search with
        // null. Any other index, including 0 for an unmapped ordinal, throws
        // NoWhenBranchMatchedException.
        switch (index) {
            case -1 -> {
                currentType = OtaFileType.EARBUDS;
                var selectedFile = cachedFiles.get(currentType);
                if (selectedFile != null) return selectedFile;
            }
            case 1 -> {
                currentType = OtaFileType.RESOURCE;
                var selectedFile = cachedFiles.get(currentType);
                if (selectedFile != null) return selectedFile;
            }
            case 2 -> {
                currentType = OtaFileType.CASE;
                var selectedFile = cachedFiles.get(currentType);
                if (selectedFile != null) return selectedFile;
            }
            case 3 -> {
                return null;
            }
            default -> throw new NoWhenBranchMatchedException();
        }

        // Arrow cases never fall through, so only a cache miss reaches this line. The method then
        // recurses with the type it just selected and follows the dispatch table until it finds a
        // cached file or reaches index 3.
        fileTransfer = resolveFile(currentType);

        return fileTransfer;
    }
}
