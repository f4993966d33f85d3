package com.galnevex.businesssdk.player;

import com.galnevex.businesssdk.player.entity.Playable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener that a client of the player service registers through IAidlPlayerService.setListener.
 * The player service runs in the app's own process, so Stub serves local binding only: asInterface
 * answers the object itself for a binder of this process and null for any other.
 */
public interface IAidlPlayerListener extends IInterface {

    void onListCompletion() throws RemoteException;

    void onTrackBuffering(int progress) throws RemoteException;

    void onTrackChanged(Playable playable, boolean isPlayEver) throws RemoteException;

    /** Answers whether the player should go on to the next track. */
    boolean onTrackCompletion() throws RemoteException;

    void onTrackPause() throws RemoteException;

    void onTrackProgress(int currentPosition, int progress) throws RemoteException;

    /** Answers whether the track may start. */
    boolean onTrackStart() throws RemoteException;

    void onTrackStop() throws RemoteException;

    void onTrackStreamError(int type, int code) throws RemoteException;

    abstract class Stub extends Binder implements IAidlPlayerListener {
        private static final String DESCRIPTOR = "com.galnevex.businesssdk.player.IAidlPlayerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlPlayerListener ? (IAidlPlayerListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
