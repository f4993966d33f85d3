/*
 * Resolves one network service per caller through two paths at once: a direct multicast DNS lookup
 * and the platform NsdManager. Each caller is keyed by its listener's binder in pendingRequests.
 * The first success, or a failure once both paths have failed, is passed to that listener. While a
 * request is open it holds one reference on a reference-counted Wi-Fi multicast lock, released
 * when the request ends. The service stops itself when a caller invokes destroy on the binder.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.sdk.matter.util.CertifiedUtil;
import com.calverex.sdk.matterlib.MdnsInstanceConverter;
import com.calverex.sdk.mdns.Lookup;
import com.calverex.sdk.mdns.MulticastDNSService;
import com.calverex.sdk.mdns.ServiceInstance;
import com.calverex.smart.android.common.task.ThingExecutor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bound service that resolves an NSD service through both mDNS and NsdManager
 * and reports the first successful result to the caller's listener.
 */
public class NsdResolveService extends Service {

    /**
     * Shared state for one resolve call; both resolution paths and their callbacks see the same
     * instance, so the atomics decide which outcome wins.
     */
    public static class ResolveRequest {
        /**
         * Counts failures reported so far; reaching 2 means both paths have failed.
         */
        public final AtomicInteger resolveResultCount = new AtomicInteger(0);
        /**
         * Set once by whichever outcome is delivered first, or when the request is replaced or the
         * service is destroyed; later results are then ignored.
         */
        public final AtomicBoolean finished = new AtomicBoolean(false);
        /**
         * True while this request holds a multicast lock reference, so the reference is given back
         * at most once even if several paths try to release it.
         */
        public final AtomicBoolean lockHeld = new AtomicBoolean(false);
        public final NsdServiceInfo serviceInfo;
        public final IResolveListener listener;

        public ResolveRequest(NsdServiceInfo serviceInfo, IResolveListener listener) {
            this.serviceInfo = serviceInfo;
            this.listener = listener;
        }
    }

    public final String TAG = "matter NsdResolveService";

    public NsdManager nsdManager;
    public WifiManager.MulticastLock multicastLock;
    public MulticastDNSService mdnsService = null;

    /**
     * Keyed by the listener's binder, so a second resolve call with the same listener replaces the
     * first request.
     */
    public final Map<IBinder, ResolveRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Runs on an executor thread and blocks on the lookup, then reports one outcome.
     */
    public final void resolveWithMdns(IBinder binder,ResolveRequest request) {
        NsdServiceInfo serviceInfo=request.serviceInfo;
        try {
            // The mDNS client is created lazily on first use; the lock stops two concurrent
            // requests from each creating one.
            synchronized (this) {
                if (mdnsService == null) {
                    mdnsService = new MulticastDNSService();
                }
            }
            String serviceType = serviceInfo.getServiceType();
            // Ensures a trailing dot so the name joins correctly, e.g. service "ABC" of type
            // "_matter._tcp" becomes "ABC._matter._tcp.local.".
            if (!serviceType.endsWith(".")) {
                serviceType += ".";
            }
            // record type ANY (255), class IN (1)
            Lookup lookup = new Lookup(serviceInfo.getServiceName() + "." + serviceType + "local." ,255 ,1);
            lookup.setQuerier(mdnsService.getQuerier());
            ServiceInstance[] instances = lookup.lookupServices();
            NsdServiceInfo result = null;
            // Only the first returned instance is used; none, or a conversion giving null, counts
            // as a failure.
            if(instances.length>0){
                result = MdnsInstanceConverter.toNsdServiceInfo(instances[0]);
            }
            if (result == null) {
                notifyResolveFailed("mdns" ,binder, request, serviceInfo, -1);
            } else {
                notifyResolved("mdns",binder, request, result);
            }
        } catch (IOException e) {
            CertifiedUtil.exception(TAG, "mdnsResolve", e);
            notifyResolveFailed("mdns" ,binder, request, serviceInfo, -1);
        }
    }

    /**
     * Both branches report exactly one outcome per request through the notify methods, including
     * -1 when the platform call itself throws.
     */
    public final void resolveWithNsd(IBinder binder,ResolveRequest request) {
        NsdServiceInfo serviceInfo=request.serviceInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On Android 14+ resolve through a ServiceInfoCallback instead of resolveService
            try {
                resolveWithServiceInfoCallback(binder, serviceInfo, request);
            } catch (Throwable e) {
                CertifiedUtil.exception(TAG ,"nsdResolve" ,e);
                notifyResolveFailed("nsd" ,binder ,request ,serviceInfo ,-1);
            }
        } else {
            try {
                nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        notifyResolveFailed("nsd",binder, request, serviceInfo, errorCode);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo resolvedServiceInfo) {
                        notifyResolved("nsd",binder, request, resolvedServiceInfo);
                    }
                });
            }catch (Throwable e){
                CertifiedUtil.exception(TAG ,"nsdResolve" ,e);
                notifyResolveFailed("nsd" ,binder ,request ,serviceInfo ,-1);
            }
        }
    }

    /**
     * Interface handed to clients by onBind.
     */
    public final INsdResolveService.Stub binder = new INsdResolveService.Stub() {
        @Override
        public void destroy() {
            CertifiedUtil.info(TAG ,"destroy() called.");
            // Stopping is posted to the main thread rather than done on the binder thread that
            // received the call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stopForegroundNotification();
                    stopSelf();
                }
            });
        }

        @Override
        public void resolve(NsdServiceInfo serviceInfo, IResolveListener listener) {
            // The binder is the map key, so a null listener cannot be tracked and the call is
            // dropped without any reply.
            IBinder binder = listener == null ? null : listener.asBinder();
            if (binder == null) {
                CertifiedUtil.error(TAG, "resolveService listener is null");
                return;
            }
            final ResolveRequest request = new ResolveRequest(serviceInfo, listener);
            // A replaced request is marked finished so its late callbacks are dropped, and its
            // lock reference is released before the new one is taken.
            ResolveRequest previous = pendingRequests.put(binder, request);
            if (previous != null) {
                previous.finished.set(true);
                releaseRequestLock(previous);
            }
            CertifiedUtil.info(TAG,"resolveService: " + serviceInfo + " requestCount: " + pendingRequests.size());
            // The lock is taken before either path starts, so it is already held while the lookups
            // run.
            acquireRequestLock(request);
            // The mDNS path is submitted first, then the NSD path; both share the same request
            // object.
            ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                @Override
                public void run() {
                    resolveWithMdns(binder, request);
                }
            });
            ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                @Override
                public void run() {
                    resolveWithNsd(binder, request);
                }
            });
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final void stopForegroundNotification() {
        try {
            stopForeground(true);//Stop the foreground service. config true|false:Is to remove notifications
        } catch (Throwable t) {
            CertifiedUtil.exception(TAG ,"stopForeground" ,t);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock name is given to WifiManager when it is created.
        multicastLock = wifiManager.createMulticastLock("chipMulticastLock");
        // Reference counting lets each open request hold its own acquire; the lock is only let go
        // after every acquire has a matching release.
        multicastLock.setReferenceCounted(true);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        CertifiedUtil.info(TAG, "onDestroy");
        stopForegroundNotification();//Stop the foreground service
        // Releases the references of requests that never finished before the map is cleared. Any
        // callbacks that arrive later find their request finished and are ignored.
        for (ResolveRequest request : pendingRequests.values()) {
            request.finished.set(true);
            releaseRequestLock(request);
        }
        pendingRequests.clear();
        // Drops one more reference if the lock is still held after the per-request releases above.
        releaseMulticastLock();
        if (mdnsService != null) {
            try {
                mdnsService.close();
            } catch (IOException e) {
                CertifiedUtil.exception(TAG, "mDNSService close", e);
            }
            // Cleared so a later lazy creation in resolveWithMdns would build a new client.
            mdnsService = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CertifiedUtil.info(TAG ,"onStartCommand intent：" + intent + " flags: " + flags + " startId: " + startId);
        return Service.START_NOT_STICKY;//Used for non-persistent services. After the service is started, when it is killed it will not automatically restart.
    }

    @TargetApi(34)
    public final void resolveWithServiceInfoCallback(IBinder binder, NsdServiceInfo serviceInfo) {
        resolveWithServiceInfoCallback(binder, serviceInfo, pendingRequests.get(binder));
    }

    @TargetApi(34)
    private void resolveWithServiceInfoCallback(IBinder binder, NsdServiceInfo serviceInfo, ResolveRequest request) {
        NsdManager.ServiceInfoCallback serviceInfoCallback = new NsdManager.ServiceInfoCallback() {
            @Override
            public void onServiceInfoCallbackRegistrationFailed(int errorCode) {
                notifyResolveFailed("nsd" ,binder ,request ,serviceInfo ,errorCode);
            }

            @Override
            public void onServiceInfoCallbackUnregistered() {
                // Do nothing.
            }

            @TargetApi(34)
            @Override
            public void onServiceUpdated(@NonNull NsdServiceInfo serviceInfo) {
                // Unregistering on the first update keeps a later update from reporting the same
                // request again.
                nsdManager.unregisterServiceInfoCallback(this);
                notifyResolved("nsd" ,binder, request, serviceInfo);
            }
            @TargetApi(34)
            @Override
            public void onServiceLost() {
                nsdManager.unregisterServiceInfoCallback(this);
                notifyResolveFailed("nsd" ,binder ,request ,serviceInfo, -1);
            }

        };
        // Callbacks run directly on whichever thread NsdManager delivers them from.
        Executor executor = command -> command.run();
        nsdManager.registerServiceInfoCallback(serviceInfo, executor, serviceInfoCallback);
    }

    /**
     * Looks up the pending request by token; a token with no request is logged and ignored.
     */
    public final void notifyResolveFailed(String source, IBinder token, NsdServiceInfo info, int error) {
        notifyResolveFailed(source, token, pendingRequests.get(token), info, error);
    }

    private void notifyResolveFailed(String source, IBinder token, ResolveRequest request, NsdServiceInfo info, int error) {
        if (request == null) {
            CertifiedUtil.info(TAG,"resolveFailed ignored, request missing: " + info);
            return;
        }
        CertifiedUtil.error(TAG, "serviceResolveFailed from: " + source + " ,resolveResultCount: " + request.resolveResultCount.get());
        // Each of the two paths, mDNS and NSD, reports at most one failure here. A failure is only
        // passed on once both have failed: the first makes the count 1 and is held back, the
        // second makes it 2. If either path succeeds first, the request is already finished and any
        // later failure is dropped below.
        if (request.resolveResultCount.incrementAndGet() != 2) {
            CertifiedUtil.info(TAG, "resolveFailed: wait next resolve");
        } else if (request.finished.compareAndSet(false, true)) {
            // The two-argument remove only removes the entry if it still maps to this request, so
            // a newer request for the same binder stays in place.
            pendingRequests.remove(token, request);
            if (request.listener != null) {
                try {
                    // Only the last failure's info and error code reach the listener; the first
                    // failure's code is not passed on.
                    request.listener.onResolveFailed(info, error);
                } catch (Exception e) {
                    CertifiedUtil.exception(TAG, "resolve", e);
                }
            }
            releaseRequestLock(request);
        } else {
            CertifiedUtil.info(TAG,"resolveFailed: request already finished");
        }
    }

    /**
     * Looks up the pending request by token; a token with no request is logged and ignored.
     */
    public final void notifyResolved(String source, IBinder token, NsdServiceInfo info) {
        notifyResolved(source, token, pendingRequests.get(token), info);
    }

    private void notifyResolved(String source, IBinder token, ResolveRequest request, NsdServiceInfo info) {
        if (request == null) {
            CertifiedUtil.info(TAG,"serviceResolved ignored, request missing: " + info);
            return;
        }
        CertifiedUtil.info(TAG, "serviceResolvedSuccess: from: " + source + " ,resolveResultCount: " + request.resolveResultCount.get());
        // A success is delivered at once, with no wait for the other path; the compare-and-set
        // makes sure only one outcome reaches the listener.
        if (request.finished.compareAndSet(false, true)) {
            pendingRequests.remove(token, request);
            if (request.listener != null) {
                try {
                    request.listener.onServiceResolved(info);
                } catch (RemoteException e) {
                    CertifiedUtil.exception(TAG ,"onServiceResolved" ,e);
                }
            }
            // Runs even if the listener call threw, so the lock reference is still returned.
            releaseRequestLock(request);
        } else {
            CertifiedUtil.info(TAG,"serviceResolved: resolved has return,ignore");
        }
    }

    /**
     * Called once per request; it must be balanced by releaseRequestLock or the reference-counted
     * lock stays held.
     */
    public final void acquireRequestLock(ResolveRequest request) {
        multicastLock.acquire();
        request.lockHeld.set(true);
    }

    public final void releaseRequestLock(ResolveRequest request) {
        // Only the caller that flips lockHeld from true to false releases the lock, so repeated
        // releases for one request do nothing.
        if (request.lockHeld.compareAndSet(true, false)) {
            if (multicastLock != null && multicastLock.isHeld()) {
                try {
                    multicastLock.release();
                } catch (Throwable e) {
                    CertifiedUtil.exception(TAG, "releaseRequestLock", e);
                }
            }
        }
    }

    /**
     * Releases one reference if the lock is held, regardless of which request took it.
     */
    public final void releaseMulticastLock() {
        if (multicastLock != null && multicastLock.isHeld()) {
            try {
                multicastLock.release();
            } catch (Throwable e) {
                CertifiedUtil.exception(TAG, "release multicastLock", e);
            }
        }
    }
}
