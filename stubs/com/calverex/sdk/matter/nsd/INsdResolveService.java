// Stand-in for the Matter SDK's AIDL interface INsdResolveService, written as the aidl tool would emit
// it: the binder that NsdResolveService hands out to resolve a found service, and to stop itself.
package com.calverex.sdk.matter.nsd;

import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls arrive in Stub.onTransact, which checks the interface token, reads a presence flag (1
 * means a parcelled NsdServiceInfo follows, 0 means null) and then the listener binder, and passes
 * them to the implementation. asInterface returns the object itself within one process; otherwise
 * it wraps the binder in a Proxy that writes the same layout and rethrows the reply's exception.
 * Other codes go to Binder.onTransact.
 */
public interface INsdResolveService extends IInterface {
    void resolve(NsdServiceInfo serviceInfo, IResolveListener listener) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements INsdResolveService {
        static final String DESCRIPTOR = "com.calverex.sdk.matter.nsd.INsdResolveService";
        static final int TRANSACTION_resolve = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INsdResolveService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof INsdResolveService ? (INsdResolveService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_resolve) {
                data.enforceInterface(DESCRIPTOR);
                NsdServiceInfo info = data.readInt() != 0 ? NsdServiceInfo.CREATOR.createFromParcel(data) : null;
                resolve(info, IResolveListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_destroy) {
                data.enforceInterface(DESCRIPTOR);
                destroy();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements INsdResolveService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void resolve(NsdServiceInfo serviceInfo, IResolveListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (serviceInfo != null) {
                        data.writeInt(1);
                        serviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_resolve, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_destroy, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
