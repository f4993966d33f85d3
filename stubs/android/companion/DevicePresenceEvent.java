// Stand-in for the Android 16 (API 36) platform class android.companion.DevicePresenceEvent, which the
// SDK 35 android.jar lacks; CdmBleCompanionService reads only its event value and association id.
package android.companion;

public final class DevicePresenceEvent {
    private final int associationId;
    private final int event;

    public DevicePresenceEvent(int associationId, int event) {
        this.associationId = associationId;
        this.event = event;
    }

    public int getAssociationId() {
        return associationId;
    }

    public int getEvent() {
        return event;
    }
}
