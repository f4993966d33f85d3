/*
 * Copies a fixed set of playback extras from one Playable to another without overwriting values
 * the target already has. Each key is handled by type: a boolean flag, two integer durations, or a
 * string. A key counts as missing on the target when it is false, zero, null or empty. Each key is
 * wrapped in its own try block, so a failure on one key is logged and the remaining keys are still
 * copied.
 */
package com.galnevex.businesssdk.player.util;

import com.galnevex.businesssdk.ErrorLogger;
import com.galnevex.businesssdk.StringBuilderFactory;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.utils.Logger;

/**
 * Playable元数据传递助手类
 * 集中处理播放相关元数据的传递
 */
public class PlayableMetadataHelper {

    /**
     * Keys that are not the boolean or the two duration keys fall through to string handling;
     * listenPackageId is the only one here.
     */
    private static final String[] METADATA_KEYS = {
        "listenPackageId",
        "original_track_duration",
        "url_duration",
        "fzs_preview_mode"
    };

    /**
     * 传递播放相关元数据
     * 将源中有而目标中缺失的元数据写入目标
     *
     * @param source 源Playable（从中读取元数据）
     * @param target 目标Playable（将元数据写入）
     */
    public static void transferMetadata(Playable source, Playable target) {
        // A null on either side makes the call a no-op.
        if (source == null || target == null) {
            return;
        }

        Logger.d("PlayableMetadataHelper", StringBuilderFactory.newBuilder("传递元数据: 从[").append(source.getId())
                .append("]到[").append(target.getId()).append("]").toString());

        for (String metadataKey : METADATA_KEYS) {
            try {
                // 特殊处理布尔型元数据
                if ("fzs_preview_mode".equals(metadataKey)) {
                    boolean sourceValue = source.getExtraBoolean(metadataKey);
                    boolean targetValue = target.getExtraBoolean(metadataKey);

                    // Only true is copied; a false source never clears a true target.
                    if (sourceValue && !targetValue) {
                        target.putExtraBoolean(metadataKey, sourceValue);
                        Logger.d("PlayableMetadataHelper", "传递布尔型元数据 " + metadataKey + ": " + sourceValue);
                    }
                }
                // 处理整型时长元数据：源有且目标无时传递
                else if ("original_track_duration".equals(metadataKey)
                        || "url_duration".equals(metadataKey)) {
                    int sourceValue = source.getExtraInt(metadataKey);
                    int targetValue = target.getExtraInt(metadataKey);
                    // Zero means unset. Example: source 180000 and target 0 copies 180000; target
                    // 120000 is left as is; a negative source is never copied.
                    if (sourceValue > 0 && targetValue == 0) {
                        target.putExtraInt(metadataKey, sourceValue);
                        Logger.d("PlayableMetadataHelper", "传递整型元数据 " + metadataKey + ": " + sourceValue);
                    }
                }
                // 字符串型元数据：源有且目标无时传递
                else {
                    String sourceValue = source.getExtraString(metadataKey);
                    String targetValue = target.getExtraString(metadataKey);

                    // 仅在源端有绑定值，且目标端没有绑定值时才传递
                    if (sourceValue != null && !sourceValue.isEmpty()
                            && (targetValue == null || targetValue.isEmpty())) {
                        target.putExtraString(metadataKey, sourceValue);
                        Logger.d("PlayableMetadataHelper", "传递字符串型元数据 " + metadataKey + ": " + sourceValue);
                    }
                }
            } catch (Exception e) {
                // The error is logged and the loop continues with the next key.
                ErrorLogger.log(e, new StringBuilder().append("传递元数据失败 ").append(metadataKey).append(": "),
                        "PlayableMetadataHelper");
            }
        }
    }
}
