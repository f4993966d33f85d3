package com.galnevex.businesssdk.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interceptor that a client of the player service hands to the engine (IAidlPlayerService.setIInterceptor); it declares no calls of its own.
 * The player service runs in the app's own process, so Stub serves local binding only: asInterface
 * answers the object itself for a binder of this process and null for any other.
 */
public interface IAIDLInterceptor extends IInterface {


    abstract class Stub extends Binder implements IAIDLInterceptor {
        private static final String DESCRIPTOR = "com.galnevex.businesssdk.player.IAIDLInterceptor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIDLInterceptor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAIDLInterceptor ? (IAIDLInterceptor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
