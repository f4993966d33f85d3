// Stand-in for the Matter SDK's AIDL callback IResolveListener, written as the aidl tool would emit it:
// the answer of NsdResolveService to one resolve request, in process or across a binder.
package com.calverex.sdk.matter.nsd;

import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Both callbacks share one parcel layout: the interface token, a presence flag followed by the
 * NsdServiceInfo when the flag is 1, and, for onResolveFailed only, the error code last.
 * Proxy.call writes the code only when errorCode is non-null, which keeps writer and reader in
 * step. Codes other than these two go to Binder.onTransact.
 */
public interface IResolveListener extends IInterface {
    void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException;

    void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IResolveListener {
        static final String DESCRIPTOR = "com.calverex.sdk.matter.nsd.IResolveListener";
        static final int TRANSACTION_onServiceResolved = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onResolveFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResolveListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IResolveListener ? (IResolveListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onServiceResolved && code != TRANSACTION_onResolveFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            NsdServiceInfo info = data.readInt() != 0 ? NsdServiceInfo.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_onServiceResolved) {
                onServiceResolved(info);
            } else {
                onResolveFailed(info, data.readInt());
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IResolveListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException {
                call(TRANSACTION_onServiceResolved, serviceInfo, null);
            }

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException {
                call(TRANSACTION_onResolveFailed, serviceInfo, errorCode);
            }

            private void call(int code, NsdServiceInfo info, Integer errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (errorCode != null) {
                        data.writeInt(errorCode);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
