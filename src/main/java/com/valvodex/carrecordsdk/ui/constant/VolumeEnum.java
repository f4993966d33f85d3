package com.valvodex.carrecordsdk.ui.constant;

/**
 * Device volume levels sent with command 8032. Their order is the order of the labels in
 * R.array.arr_volume_value.
 */
public enum VolumeEnum {
    VOLUME_LOW(0),
    VOLUME_MIDDLE(1),
    VOLUME_HIGH(2);

    private int volume;

    VolumeEnum(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
