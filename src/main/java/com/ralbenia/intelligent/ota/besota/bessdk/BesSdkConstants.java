/*
 * Holds fixed UUIDs for Bluetooth links: the write and notify characteristics, three command
 * UUIDs, and the Generic Attribute and Serial Port Profile services. It also holds the client
 * configuration descriptor.
 */
package com.ralbenia.intelligent.ota.besota.bessdk;

import java.util.UUID;

public class BesSdkConstants {

    public static final UUID writeCharUuid = UUID.fromString("66666666-6666-6666-6666-666666666666");
    public static final UUID notifyCharUuid = UUID.fromString("77777777-7777-7777-7777-777777777777");
    /**
     * Same value as descriptorUuid: the standard 0x2902 Client Characteristic Configuration
     * Descriptor, written to enable notifications.
     */
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID cmdUuid05 = UUID.fromString("05000500-0000-1000-8000-009478563412");
    public static final UUID cmdUuid06 = UUID.fromString("06000600-0000-1000-8000-009578563412");
    public static final UUID cmdUuid07 = UUID.fromString("07000700-0000-1000-8000-009678563412");

    public static final UUID genericAttributeServiceUuid =
            UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    public static final UUID descriptorUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");//Descriptor
    /**
     * Standard Serial Port Profile UUID 0x1101, used for RFCOMM connections.
     */
    public static final UUID sppServiceUuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
}
