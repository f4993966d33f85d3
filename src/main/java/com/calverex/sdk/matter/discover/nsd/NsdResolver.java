/*
 * Resolves DNS-SD instances to host, port and TXT attributes for the platform ServiceResolver, as
 * a process-wide singleton. resolve() answers first from a stored shared-device location, then a
 * one-shot device IP hint, then a 90-second cache; otherwise it registers a ResolveTask keyed by
 * instance name. Below API 34, task names go into a blocking queue drained by a single-thread loop
 * that calls a bound INsdResolveService. From API 34, an NsdManager service-info callback and a
 * direct mDNS lookup race on each attempt. Each attempt has a dispatch id and a 4-second timeout,
 * and callbacks whose id no longer matches the live task are dropped.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import chip.devicecontroller.NetworkLocation;
import chip.platform.ChipMdnsCallback;
import chip.platform.ServiceResolver;

import com.calverex.sdk.matter.discover.bean.SharedDeviceLocation;
import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.sdk.matterlib.MdnsInstanceConverter;
import com.calverex.sdk.matterlib.ResolveCallbackAdapter;
import com.calverex.sdk.matterlib.ResolveHintHolder;
import com.calverex.sdk.matterlib.ResolveTask;
import com.calverex.sdk.matterlib.DeviceIpHint;
import com.calverex.sdk.mdns.Lookup;
import com.calverex.sdk.mdns.MulticastDNSService;
import com.calverex.sdk.mdns.ServiceInstance;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * desc: Resolve the dns-sd using Android Network Service Discovery
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NsdResolver implements ServiceResolver {

    public static final String LOG_TAG = "onlineManager NsdResolver";
    /**
     * Sentinel put into pendingQueue next to instance names; it only wakes a blocked take() so the
     * loop re-checks serviceStopped and serviceConnected.
     */
    public static final String STOP_RESOLVE_COMMAND = "StopResolve";
    public static final String CATEGORY_THING = "thing";
    /**
     * retryResolve compares ResolveTask.remainingRetries() with this value: at or below it another
     * attempt is dispatched, above it the task is given up.
     */
    public static final int RESOLVE_RETRY_LIMIT = 1;
    public static final String ACTION_NSD = "thing.intent.action.nsd";
    /**
     * Message 'what' shared by every attempt timeout; the attempt's token is the obj, so
     * removeMessages(what, token) cancels only that attempt's timer, since Handler matches obj by
     * reference.
     */
    public static final int RESOLVE_TIMEOUT_MSG = 233;
    /**
     * Age in elapsedRealtime after which a resolvedServices entry no longer counts;
     * isRecentlyResolved also deletes the entry at that point.
     */
    public static final long CACHE_TTL_MS = 90000L;
    /**
     * Delay after which timeoutHandler treats the attempt as failed and calls retryResolve.
     */
    public static final long RESOLVE_TIMEOUT_MS = 4000L;

    /**
     * Created lazily on the first API 34+ attempt and reference-counted; each attempt acquires it
     * once and releaseMulticastLock releases one hold per call.
     */
    public WifiManager.MulticastLock multicastLock;
    /**
     * Obtained lazily in resolveWithServiceInfoCallback; unregisterServiceInfoCallback does
     * nothing while it is still null.
     */
    public NsdManager nsdManager;
    /**
     * Lazily created by directMdnsResolve, and closed and nulled by onDestroy2 on API 34+;
     * volatile so the lazy instance is seen across threads.
     */
    public volatile MulticastDNSService mdnsService;
    /**
     * Single thread that hosts the queue-draining loop; a later submission only runs after the
     * current loop has returned.
     */
    public final ExecutorService resolveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set while a loop body is executing and cleared when it exits, so startNsdService can tell
     * whether a consumer exists.
     */
    public final AtomicBoolean resolverRunning = new AtomicBoolean(false);

    /**
     * Lazily created on first access through the holder class, relying on JVM class initialization
     * for one shared instance.
     */
    public static NsdResolver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static NsdResolver INSTANCE = new NsdResolver();
    }

    /**
     * Binder proxy set in onServiceConnected; null before connection, after a disconnect and after
     * onDestroy2, and only read on the below-API-34 path.
     */
    public volatile INsdResolveService nsdResolveService;
    /**
     * True from onServiceConnected until a disconnect or onDestroy2; the resolver loop keeps
     * running only while it is true.
     */
    public volatile boolean serviceConnected = false;
    /**
     * Set by onDestroy2 and reset by startNsdService, or by resolve() on API 34+; while true, the
     * loop exits and a disconnect does not rebind.
     */
    public volatile boolean serviceStopped = false;
    // This will store both service names AND the stop command
    public final LinkedBlockingDeque<String> pendingQueue = new LinkedBlockingDeque<>();

    /**
     * Identifies one dispatch of one task. equals and hashCode are not overridden, so as a
     * serviceInfoCallbacks key and as a Handler message obj it matches only the instance created
     * for that attempt.
     */
    public static class ResolveAttemptToken {
        public final String serviceName;
        public final int dispatchId;

        public ResolveAttemptToken(String serviceName, int dispatchId) {
            this.serviceName = serviceName;
            this.dispatchId = dispatchId;
        }

        @Override
        public String toString() {
            return "ResolveAttemptToken{"
                    + "serviceName='" + serviceName + '\''
                    + ", dispatchId=" + dispatchId
                    + '}';
        }
    }

    /**
     * Live task per instance name; a new resolve() for the same name replaces the entry, which
     * makes the older task's callbacks stale through isCurrentAttempt's identity check.
     */
    public final Map<String, ResolveTask> resolveTasks = new ConcurrentHashMap<>();
    /**
     * Results keyed by instance name with their elapsedRealtime stamp, written by every successful
     * path and read by tryResolveRecentlyResolved and prewarmResolve.
     */
    public final Map<String, CachedServiceInfo> resolvedServices = new ConcurrentHashMap<>();
    /**
     * NSD registrations per attempt token, so a timeout or a result can unregister exactly that
     * attempt's callback.
     */
    private final Map<ResolveAttemptToken, NsdManager.ServiceInfoCallback> serviceInfoCallbacks = new ConcurrentHashMap<>();
    // Pre-warm completions are best-effort only, the results are just logged.
    public final ResolveCallbackAdapter prewarmCallback = new ResolveCallbackAdapter() {
        @Override
        public void handleServiceResolveFailed(String instanceName, String serviceType) {
            // Reached from retryResolve when a prewarm task runs out of retries, because this
            // adapter type is the only kind that gets failure calls.
            L.w(LOG_TAG, "prewarm resolve failed: " + instanceName);
        }

        @Override
        public void handleServiceBrowse(String[] instanceName, String serviceType,
                long ttlSeconds, long handle) {
            L.d(LOG_TAG, "prewarm resolve browse callback ignored.");
        }

        @Override
        public void handleServiceResolve(String instanceName, String serviceType,
                String hostName, String ipAddress, int port, Map<String, byte[]> txtRecords,
                long ttlSeconds, long handle) {
            // Reached from handleResolveSuccess after the result has been cached, so a real
            // resolve() within 90 seconds is answered from resolvedServices unless its type is the
            // exact '_matterc._udp.'.
            L.i(LOG_TAG, "prewarm resolve success: " + instanceName + " -> " + ipAddress);
        }
    };

    // Prevent stale timers from retrying a task that has already completed or been replaced.
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the main looper, so timeout handling happens on the main thread whichever
            // thread dispatched the attempt.
            ResolveAttemptToken attemptToken = (ResolveAttemptToken) msg.obj;
            if (attemptToken == null) {
                L.i(LOG_TAG, "handle resolve timeout, attemptToken is empty.");
                return;
            }

            // The task is looked up by name again because, in the 4 seconds since posting, the
            // attempt may have finished (entry removed) or been replaced by a newer resolve().
            final ResolveTask resolveTaskBean = resolveTasks.get(attemptToken.serviceName);
            L.i(LOG_TAG, "handle resolve timeout: "
                    + "attemptToken = " + attemptToken + " resolveTaskBean=" + resolveTaskBean);
            if (!isCurrentAttempt(attemptToken.serviceName, resolveTaskBean,
                    attemptToken.dispatchId)) {
                L.i(LOG_TAG, "handle resolve timeout ignored: stale attempt.");
                return;
            }
            // On API 34+ the attempt's NSD registration and its multicast-lock hold are dropped
            // before retrying; below 34 nothing local is held, and a late binder reply is dropped
            // by its dispatch id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                unregisterServiceInfoCallback(attemptToken);
                releaseMulticastLock();
            }
            retryResolve(resolveTaskBean, attemptToken.dispatchId, "timeout");
        }
    };

    /**
     * Connection to the resolve service; pending tasks are queued and consumed by the resolver loop.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A failure in asInterface is only logged; serviceConnected is still set, and
            // startResolverLoop returns early when the interface is null.
            try {
                L.i(LOG_TAG, "NsdResolver Service started.");
                nsdResolveService = INsdResolveService.Stub.asInterface(service);
            } catch (Throwable t) {
                L.w(LOG_TAG, "onServiceConnected", t);
            }
            serviceConnected = true;
            startResolverLoop(nsdResolveService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(LOG_TAG, "NsdResolver Service disconnected.");
            serviceConnected = false;
            try {
                // Pushed to the head so a loop blocked in take() wakes at once, sees
                // serviceConnected false and exits instead of dispatching to a dead binder.
                pendingQueue.addFirst(STOP_RESOLVE_COMMAND);
            } catch (Throwable t) {
                L.e(LOG_TAG, "onServiceDisconnected", t);
            }
            nsdResolveService = null;
            // Below API 34, every live task name is moved to the head, ahead of the stop command,
            // so the loop started by the next connection re-dispatches them; remove first keeps
            // each name queued once.
            if (Build.VERSION.SDK_INT < 34) {
                for (String serviceName : resolveTasks.keySet()) {
                    pendingQueue.remove(serviceName);
                    pendingQueue.addFirst(serviceName);
                }
            }
            // Rebinding is skipped only after onDestroy2 has set serviceStopped.
            if (!serviceStopped) {
                startNsdService(ThingSmartNetWork.getAppContext());
            } else {
                L.i(LOG_TAG, "service be stop, should not restart.");
            }
        }
    };

    // mdns service, store operationalDeviceName and networkLocation, use for matter share device.
    public ConcurrentHashMap<String/* operationalDeviceName */, SharedDeviceLocation> sharedDevices = new ConcurrentHashMap<>();
    /**
     * add share device
     */
    public void addSharedDevice(String operationalDeviceName, NetworkLocation networkLocation) {
        if (operationalDeviceName == null || networkLocation == null) {
            L.w(LOG_TAG, "addSharedDevice operationalDeviceName or networkLocation is null");
            return;
        }

        L.i(LOG_TAG, "addSharedDevice operationalDeviceName = " + operationalDeviceName
                + " networkLocation = " + networkLocation);
        // The elapsedRealtime stamp starts the 10-minute window checked in tryResolveSharedDevice;
        // adding the same name again replaces the entry and restarts the window.
        sharedDevices.put(operationalDeviceName, new SharedDeviceLocation(networkLocation, SystemClock.elapsedRealtime()));
    }

    /**
     * clear all share devices
     */
    public void clearSharedDevices() {
        sharedDevices.clear();
    }

    /**
     * @return  if the service has been resolved, return true, else return false
     */
    public final boolean tryResolveThingWifiDevice(String instanceName, String serviceType, long ttl, long responseExpirationTime, ChipMdnsCallback callback) {
        // The hint applies only to the instance it names; a hint for another name is left in place
        // for a later call.
        DeviceIpHint hint = ResolveHintHolder.getInstance().deviceIpHint;
        if (hint == null || !TextUtils.equals(instanceName, hint.deviceName)) {
            return false;
        }
        // ipAddress wins; fallbackIpAddress is used only when ipAddress is empty.
        String hitIpAddress = hint.ipAddress;
        if (TextUtils.isEmpty(hitIpAddress)) {
            hitIpAddress = hint.fallbackIpAddress;
        }
        // The hint is consumed once the names match, even when no address turns out usable, so
        // each hint answers at most one resolve.
        ResolveHintHolder.getInstance().deviceIpHint = null;
        if (TextUtils.isEmpty(hitIpAddress)) {
            return false;
        }
        L.i(LOG_TAG, "use device ip '" + hitIpAddress + "' directly.");

        // The result is built locally from the hint's port plus fixed TXT attribute values, with
        // no network query, and the callback receives it in the same shape as a resolved record.
        NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
        nsdServiceInfo.setServiceName(instanceName);
        nsdServiceInfo.setServiceType(serviceType);
        nsdServiceInfo.setPort(hint.port);
        nsdServiceInfo.setAttribute("SII", "200");
        nsdServiceInfo.setAttribute("SAI", "300");
        nsdServiceInfo.setAttribute("T", "1");

        try {
            // InetAddress.getByName parses an IP literal without a DNS query; when it throws,
            // false is returned and resolve() goes on to the cache and then to a real resolve.
            nsdServiceInfo.setHost(InetAddress.getByName(hitIpAddress));
        } catch (UnknownHostException e) {
            // maybe impossible exception, if target string is not a host address.
            L.w(LOG_TAG, "setHost error, continue resolve");
            return false;
        }

        // Cached like any other result, so a repeat resolve() within 90 seconds hits
        // tryResolveRecentlyResolved even though the hint is gone.
        resolvedServices.put(instanceName,
                new CachedServiceInfo(nsdServiceInfo, SystemClock.elapsedRealtime()));

        // Delivery is handed to ThingExecutor; the true return value alone tells resolve() to
        // stop, whenever the callback actually runs.
        ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                callback.handleServiceResolve(
                        instanceName,
                        serviceType,
                        nsdServiceInfo.getHost().getHostName(),
                        nsdServiceInfo.getHost().getHostAddress(),
                        nsdServiceInfo.getPort(),
                        nsdServiceInfo.getAttributes(),
                        ttl,
                        responseExpirationTime);
            }
        });
        return true;
    }

    public void startResolverLoop(INsdResolveService nsdService) {
        L.i(LOG_TAG, "startResolver() called.");
        // The binder can be null when asInterface failed in onServiceConnected.
        if (nsdService == null) {
            L.w(LOG_TAG, "startResolver ignored: nsdService is null.");
            return;
        }
        // The loop occupies the executor's only thread until serviceStopped or a disconnect ends
        // it.
        resolveExecutor.execute(() -> {
            if (!resolverRunning.compareAndSet(false, true)) {
                L.d(LOG_TAG, "resolver loop already running, skip duplicate start.");
                return;
            }
            try {
                // Both flags are re-read only between items; a loop blocked in take() needs a
                // queued item, such as STOP_RESOLVE_COMMAND, before it sees them.
                while (!serviceStopped && serviceConnected) {
                    try {
                        L.d(LOG_TAG, "waiting data...");
                        String serviceName = pendingQueue.take();
                        L.d(LOG_TAG, "take data, serviceName = " + serviceName);
                        if (TextUtils.equals(STOP_RESOLVE_COMMAND, serviceName)) {
                            // Just log it and let the loop spin again to check the serviceStopped flag.
                            L.i(LOG_TAG, "receive stop command.");
                            continue;
                        }
                        final ResolveTask resolveTask = resolveTasks.get(serviceName);
                        // Names can outlive their task: clear2 or a success removes the task while
                        // its name may still be queued.
                        if (resolveTask == null) {
                            L.w(LOG_TAG, "The task is empty, seems to be cleared by destroy.");
                            continue;
                        }
                        // dispatchResolve posts the timeout and sends the request; any exception
                        // from it, RemoteException included, is logged and the loop goes on to the
                        // next name.
                        dispatchResolve(nsdService, resolveTask);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        L.w(LOG_TAG, "startResolver", e);
                    }
                }
                L.i(LOG_TAG, "Stop resolver success. serviceStopFlag: " + serviceStopped + " serviceRunning: " + serviceConnected);
            } finally {
                // Cleared on exit so startNsdService's resolverRunning check can start a fresh
                // consumer.
                resolverRunning.set(false);
            }
        });
    }

    /**
     * Resolves a shared device from its stored network location.
     *
     * @return  if the service has been resolved, return true, else return false
     */
    public final boolean tryResolveSharedDevice(String instanceName, String serviceType, long ttl, long responseExpirationTime, ChipMdnsCallback callback) {
        SharedDeviceLocation sharedDeviceLocation = sharedDevices.get(instanceName);
        // A shared device location is only used for 10 minutes.
        if (sharedDeviceLocation != null && SystemClock.elapsedRealtime() - sharedDeviceLocation.timestamp < 600000) {
            // The 600000 ms in the condition above is the 10-minute window from addSharedDevice;
            // older entries are not removed, only ignored.
            L.i(LOG_TAG, "match shared device, use device ip '" + sharedDeviceLocation.networkLocation.getIpAddress() + "' directly.");
            NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
            nsdServiceInfo.setServiceName(instanceName);
            nsdServiceInfo.setServiceType(serviceType);
            nsdServiceInfo.setPort(sharedDeviceLocation.networkLocation.getPort());
            nsdServiceInfo.setAttribute("SII", "200");
            nsdServiceInfo.setAttribute("SAI", "300");
            nsdServiceInfo.setAttribute("T", "1");

            try {
                // A parse failure returns false, so resolve() moves on to the IP hint, the cache
                // and then a real resolve.
                nsdServiceInfo.setHost(InetAddress.getByName(sharedDeviceLocation.networkLocation.getIpAddress()));
            } catch (UnknownHostException e) {
                // maybe impossible exception, if target string is not a host address.
                L.w(LOG_TAG, "setHost error, continue resolve");
                return false;
            }

            // Cached as well, so the 90-second cache can answer the name even after the 10-minute
            // shared window ends.
            resolvedServices.put(instanceName,
                    new CachedServiceInfo(nsdServiceInfo, SystemClock.elapsedRealtime()));

            ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                @Override
                public void run() {
                    callback.handleServiceResolve(
                            instanceName,
                            serviceType,
                            nsdServiceInfo.getHost().getHostName(),
                            nsdServiceInfo.getHost().getHostAddress(),
                            nsdServiceInfo.getPort(),
                            nsdServiceInfo.getAttributes(),
                            ttl,
                            responseExpirationTime);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends one attempt to the bound service below API 34. nextDispatchId advances the task's id
     * so earlier attempts fail isCurrentAttempt; the timeout is posted before the binder call so
     * that even an immediate reply finds the message to remove.
     */
    public final void dispatchResolve(INsdResolveService nsdService, final ResolveTask resolveTask) throws RemoteException {
        final int dispatchId = resolveTask.nextDispatchId();
        // Each attempt gets its own token so timeout/binder callbacks from the
        // previous attempt cannot retry the current task by accident.
        final ResolveAttemptToken attemptToken = new ResolveAttemptToken(resolveTask.serviceName, dispatchId);
        NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
        nsdServiceInfo.setServiceName(resolveTask.serviceName);
        nsdServiceInfo.setServiceType(resolveTask.serviceType);

        // The token, not the task, is the message obj, so each attempt's timer can be removed
        // without touching a newer attempt's timer.
        Message timeoutRunnable = timeoutHandler.obtainMessage(RESOLVE_TIMEOUT_MSG, attemptToken);
        timeoutHandler.sendMessageDelayed(timeoutRunnable, RESOLVE_TIMEOUT_MS);

        nsdService.resolve(nsdServiceInfo, new IResolveListener.Stub() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // The timer is removed first so a late timeout for this attempt cannot also retry;
                // staleness is then judged by dispatch id.
                timeoutHandler.removeMessages(RESOLVE_TIMEOUT_MSG, attemptToken);
                if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
                    L.i(LOG_TAG, "resolve failed ignored: stale attempt " + attemptToken);
                    return;
                }
                L.w(LOG_TAG, "resolve failed: " + serviceInfo + " attemptToken: " + attemptToken);
                retryResolve(resolveTask, dispatchId, "binder_failed");
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // A reply for a finished or replaced task only cancels its own timer and is
                // otherwise dropped.
                timeoutHandler.removeMessages(RESOLVE_TIMEOUT_MSG, attemptToken);
                if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
                    L.i(LOG_TAG, "resolve success ignored: stale attempt " + attemptToken);
                    return;
                }
                handleResolveSuccess(resolveTask, serviceInfo, dispatchId);
            }
        });
    }

    /**
     * Runs one API 34+ attempt: acquires a multicast-lock hold, posts the timeout, registers an
     * NsdManager service-info callback and also runs directMdnsResolve. Both share failCount, so
     * the attempt settles on the first success or the second failure.
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public final void resolveWithServiceInfoCallback(ResolveTask resolveTask) {
        Context context = ThingSmartNetWork.getAppContext();

        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }

        if (multicastLock == null) {
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock("NsdResolverMulticastLock");
            // With reference counting, every acquire needs its own release; releaseMulticastLock
            // releases one hold per call while isHeld().
            multicastLock.setReferenceCounted(true);
        }

        // The lock is reference-counted and acquired once per attempt. It is released once when
        // the attempt settles by success, by two failures or by its timeout.
        multicastLock.acquire();

        NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
        nsdServiceInfo.setServiceName(resolveTask.serviceName);
        nsdServiceInfo.setServiceType(resolveTask.serviceType);
        final int dispatchId = resolveTask.nextDispatchId();
        final ResolveAttemptToken attemptToken = new ResolveAttemptToken(resolveTask.serviceName, dispatchId);
        Message timeoutRunnable = timeoutHandler.obtainMessage(RESOLVE_TIMEOUT_MSG, attemptToken);
        timeoutHandler.sendMessageDelayed(timeoutRunnable, RESOLVE_TIMEOUT_MS);

        // Counts the settled outcomes of this attempt from both sources. Example: NSD lost (1),
        // then mDNS finds the instance (2, not above 2), so success is reported; mDNS fails (1),
        // then NSD fails (2), so retryResolve runs.
        final AtomicInteger failCount = new AtomicInteger(0);
        NsdManager.ServiceInfoCallback callback = new NsdManager.ServiceInfoCallback() {
            @Override
            public void onServiceInfoCallbackRegistrationFailed(int errorCode) {
                onDirectResolveFailed("nsd", resolveTask, failCount, dispatchId, attemptToken);
            }

            @Override
            public void onServiceUpdated(@NonNull NsdServiceInfo serviceInfo) {
                // Unregistered on the first update so later updates of the same service do not
                // report again; the token map makes any later unregister for this token a no-op.
                unregisterServiceInfoCallback(attemptToken);
                onDirectResolveSuccess("nsd", serviceInfo, resolveTask, failCount, dispatchId, attemptToken);
            }

            @Override
            public void onServiceLost() {
                unregisterServiceInfoCallback(attemptToken);
                onDirectResolveFailed("nsd", resolveTask, failCount, dispatchId, attemptToken);
            }

            @Override
            public void onServiceInfoCallbackUnregistered() {}
        };
        serviceInfoCallbacks.put(attemptToken, callback);
        // Runnable::run executes NSD callbacks directly on the thread that delivers them.
        nsdManager.registerServiceInfoCallback(nsdServiceInfo, Runnable::run, callback);

        // Run a direct mDNS lookup alongside the NSD callback.
        ThingExecutor.getInstance().excutorCallerRunsPolicy(()-> {
            directMdnsResolve(nsdServiceInfo, resolveTask, failCount, dispatchId, attemptToken);
        });
    }

    /**
     * Queries the instance's full .local name once through the shared MulticastDNSService querier.
     * It reports the first returned instance, or a failure when none comes back or I/O fails, into
     * the same failCount as the NSD callback.
     */
    public final void directMdnsResolve(NsdServiceInfo serviceInfo, ResolveTask resolveTask, AtomicInteger failCount, int dispatchId, ResolveAttemptToken attemptToken) {
        try {
            if (mdnsService == null) {
                mdnsService = new MulticastDNSService();
            }

            // Example: type '_matter._tcp' becomes '_matter._tcp.', and name 'ABC' then gives
            // 'ABC._matter._tcp.local.'; a type already ending in a dot is kept as is.
            String typeWithDot =
                    serviceInfo.getServiceType().endsWith(".")
                            ? serviceInfo.getServiceType()
                            : serviceInfo.getServiceType() + ".";
            // Only the .local domain is queried
            String domain = serviceInfo.getServiceName() + "." + typeWithDot + "local.";

            Lookup lookup = new Lookup(
                    domain,
                    255,
                    1);
            lookup.setQuerier(mdnsService.getQuerier());
            ServiceInstance[] services = lookup.lookupServices();

            NsdServiceInfo nsdServiceInfo = null;
            // Only the first instance is converted; others are ignored, and a null conversion
            // counts as a failure.
            if (services.length > 0) {
                nsdServiceInfo = MdnsInstanceConverter.toNsdServiceInfo(services[0]);
            }

            if (nsdServiceInfo != null) {
                onDirectResolveSuccess("mdns", nsdServiceInfo, resolveTask, failCount, dispatchId, attemptToken);
            } else {
                onDirectResolveFailed("mdns", resolveTask, failCount, dispatchId, attemptToken);
            }
        } catch (IOException e) {
            L.w(LOG_TAG, "directMdnsResolve failed", e);
            onDirectResolveFailed("mdns", resolveTask, failCount, dispatchId, attemptToken);
        }
    }

    /**
     * Only the second counted outcome triggers cleanup and retry; a first failure waits for the
     * other source or for the timeout. Stale attempts are dropped before counting, so they never
     * move failCount.
     */
    public final void onDirectResolveFailed(String from, ResolveTask resolveTask, AtomicInteger failCount, int dispatchId, ResolveAttemptToken attemptToken) {
        if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
            L.i(LOG_TAG, "directResolveFailed ignored: stale attempt " + attemptToken);
            return;
        }
        L.w(LOG_TAG, "directResolveFailed from: " + from + " serviceName: " + resolveTask.serviceName);
        int count = failCount.incrementAndGet();
        // Exactly 2 can only be reached by two failures, because any success removes the task and
        // every later outcome then stops at the staleness check.
        if (count == 2) {
            timeoutHandler.removeMessages(RESOLVE_TIMEOUT_MSG, attemptToken);
            releaseMulticastLock();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                unregisterServiceInfoCallback(attemptToken);
            }
            retryResolve(resolveTask, dispatchId, "direct_failed_" + from);
        }
    }

    /**
     * A success increments the same counter; a count above 2 means both outcomes were already
     * counted and nothing more is done. Otherwise the timer, the lock hold and the NSD
     * registration are released before handleResolveSuccess.
     */
    public final void onDirectResolveSuccess(String from, NsdServiceInfo nsdServiceInfo, ResolveTask resolveTask, AtomicInteger failCount, int dispatchId, ResolveAttemptToken attemptToken) {
        if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
            L.i(LOG_TAG, "directResolveSuccess ignored: stale attempt " + attemptToken);
            return;
        }
        L.i(LOG_TAG, "directResolveSuccess from: " + from + " serviceName: " + resolveTask.serviceName);
        int count = failCount.incrementAndGet();
        if (count > 2) {
            return;
        }
        timeoutHandler.removeMessages(RESOLVE_TIMEOUT_MSG, attemptToken);
        releaseMulticastLock();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            unregisterServiceInfoCallback(attemptToken);
        }
        handleResolveSuccess(resolveTask, nsdServiceInfo, dispatchId);
    }

    /**
     * Drops every pending timeout, queued name, live task and shared device, but keeps
     * resolvedServices; callbacks of cleared tasks then fail isCurrentAttempt, and no failure
     * callback is sent.
     */
    public void clear2() {
        L.i(LOG_TAG, "clear() called.");
        timeoutHandler.removeCallbacksAndMessages(null);
        pendingQueue.clear();
        resolveTasks.clear();
        clearSharedDevices();
    }

    /**
     * Starts a background resolve whose outcome only fills the cache; below API 34 its ttl of 0
     * queues it at the tail behind real requests.
     */
    public void prewarmResolve(String instanceName, String serviceType) {
        if (TextUtils.isEmpty(instanceName) || TextUtils.isEmpty(serviceType)) {
            L.w(LOG_TAG, "prewarmResolve ignored: instanceName or serviceType is empty.");
            return;
        }

        // isRecentlyResolved also evicts an expired entry here.
        if (isRecentlyResolved(instanceName)) {
            L.i(LOG_TAG, "prewarmResolve skip, cache hit: " + instanceName);
            return;
        }

        // Without this check resolve() would replace the running task and make its pending
        // callbacks stale.
        if (resolveTasks.containsKey(instanceName)) {
            L.i(LOG_TAG, "prewarmResolve skip, task already running: " + instanceName);
            return;
        }

        // Reuse the regular resolve pipeline so timeout, callback and
        // resolvedServices cache behave exactly like the real SDK resolve path.
        resolve(instanceName, serviceType, 0, 0, prewarmCallback);
    }

    /**
     * True only while the task is still the map entry for its name by reference and its current
     * dispatch id equals the given one; a finished, cleared or replaced task, or an older attempt
     * of the live task, fails.
     */
    public final boolean isCurrentAttempt(String instanceName, ResolveTask resolveTask, int dispatchId) {
        // One instanceName should only have one active task at a time.
        return resolveTask != null
                && resolveTasks.get(instanceName) == resolveTask
                && resolveTask.matchesDispatch(dispatchId);
    }

    /**
     * Called on timeout, binder failure, two direct failures or a missing host. Stale calls
     * return; otherwise either a new attempt starts on the path for this API level, or the task is
     * dropped and a failure reported, only for ResolveCallbackAdapter callbacks.
     */
    public final void retryResolve(ResolveTask resolveTask, int dispatchId, String reason) {
        if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
            L.i(LOG_TAG, "retryResolve ignored: stale task " + resolveTask.serviceName + " reason: " + reason);
            return;
        }

        int retryCount = resolveTask.remainingRetries();
        if (retryCount <= RESOLVE_RETRY_LIMIT) {
            L.i(LOG_TAG, "retryResolve retry " + retryCount + " for " + resolveTask.serviceName + " reason: " + reason);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                resolveWithServiceInfoCallback(resolveTask);
            } else {
                // When bound, the retry goes straight to the binder on this thread instead of
                // through the queue.
                if (serviceConnected && nsdResolveService != null) {
                    try {
                        dispatchResolve(nsdResolveService, resolveTask);
                    } catch (RemoteException e) {
                        L.w(LOG_TAG, "retryResolve dispatch failed", e);
                        // Requeue only after bind/dispatch fails so the task can be retried later.
                        pendingQueue.remove(resolveTask.serviceName);
                        pendingQueue.addFirst(resolveTask.serviceName);
                    }
                } else {
                    // When unbound, a bind is requested and the name is queued at the head, so the
                    // loop started by onServiceConnected picks it up first.
                    startNsdService(ThingSmartNetWork.getAppContext());
                    pendingQueue.remove(resolveTask.serviceName);
                    pendingQueue.addFirst(resolveTask.serviceName);
                }
            }
            return;
        }

        // remove(name, task) fails if clear2 or a newer resolve() changed the entry in between,
        // and then no failure is reported.
        L.i(LOG_TAG, "retryResolve give up: " + resolveTask.serviceName + " reason: " + reason);
        // Only callback once when the active task truly finishes.
        if (resolveTasks.remove(resolveTask.serviceName, resolveTask)
                && resolveTask.callback instanceof ResolveCallbackAdapter) {
            ((ResolveCallbackAdapter) resolveTask.callback)
                    .handleServiceResolveFailed(resolveTask.serviceName, resolveTask.serviceType);
        }
    }

    /**
     * Shared success path for both API levels. A result without a host counts as a failed attempt
     * and goes to retryResolve. Otherwise the result is cached and the task removed, then the
     * callback gets the task's own name, type, ttlMs and timeoutMs with the resolved host, port
     * and attributes.
     */
    public final void handleResolveSuccess(ResolveTask resolveTask, NsdServiceInfo serviceInfo, int dispatchId) {
        if (!isCurrentAttempt(resolveTask.serviceName, resolveTask, dispatchId)) {
            L.i(LOG_TAG, "handleResolveSuccess ignored: stale attempt serviceName = "
                    + resolveTask.serviceName + ", dispatchId = " + dispatchId);
            return;
        }
        String instanceName = serviceInfo.getServiceName();
        InetAddress host = serviceInfo.getHost();
        if (host == null) {
            L.e(LOG_TAG, "thing_matter Resolved, host is empty.");
            retryResolve(resolveTask, dispatchId, "host_empty");
        } else {
            L.i(LOG_TAG, "thing_matter Resolved service success \ud83d\ude04'" + instanceName + "' to " + host.getHostAddress());
            // The cache is written under the name returned by the resolver, once the host is known.
            resolvedServices.put(instanceName,
                    new CachedServiceInfo(serviceInfo, SystemClock.elapsedRealtime()));
            // Conditional removal: a task that has already been replaced under this name stays in
            // the map.
            resolveTasks.remove(instanceName, resolveTask);
            resolveTask.callback.handleServiceResolve(
                    resolveTask.serviceName,
                    resolveTask.serviceType,
                    host.getHostName(),
                    host.getHostAddress(),
                    serviceInfo.getPort(),
                    serviceInfo.getAttributes(),
                    resolveTask.ttlMs,
                    resolveTask.timeoutMs);
        }
    }

    public final boolean tryResolveRecentlyResolved(String instanceName, String serviceType, long ttl, long responseExpirationTime, ChipMdnsCallback callback) {
        // Only this exact type string always bypasses the cache; any other type, including the
        // same text without the trailing dot, may be answered from it.
        if (TextUtils.equals(serviceType, "_matterc._udp.")) {
            L.i(LOG_TAG, "The service is matter udp, should resolve every time.");
            return false;
        }
        final CachedServiceInfo cached = resolvedServices.get(instanceName);
        // isRecentlyResolved may evict an expired entry; the reply uses the snapshot already held
        // in cached.
        if (cached != null && isRecentlyResolved(instanceName)) {
            // The caller's ttl and responseExpirationTime are passed back, not values stored with
            // the cached entry.
            ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                @Override
                public void run() {
                    NsdServiceInfo serviceInfo = cached.serviceInfo;
                    callback.handleServiceResolve(
                            instanceName,
                            serviceType,
                            serviceInfo.getHost().getHostName(),
                            serviceInfo.getHost().getHostAddress(),
                            serviceInfo.getPort(),
                            serviceInfo.getAttributes(),
                            ttl,
                            responseExpirationTime);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Side effect: an entry 90 seconds old or older is removed. Example: stored at 10000 ms, at
     * 99999 ms the age 89999 is fresh; at 100000 ms the age equals CACHE_TTL_MS and the entry is
     * evicted.
     */
    public final boolean isRecentlyResolved(String instanceName) {
        // If it's already been resolved in the last 90s and not expired
        // then we don't need to resolve it again.
        final CachedServiceInfo cache = resolvedServices.get(instanceName);
        if (cache == null) {
            return false;
        }
        // 1.5min
        if (SystemClock.elapsedRealtime() - cache.timestamp < CACHE_TTL_MS) {
            return true;
        } else {
            L.i(LOG_TAG, "The service has been resolved more than 90 seconds, remove it.");
            resolvedServices.remove(instanceName);
        }
        return false;
    }

    /**
     * Clears serviceStopped, then starts and binds the service when not connected; the loop itself
     * begins in onServiceConnected. When already connected but no loop is running, it restarts the
     * loop directly. Any failure is only logged.
     */
    public void startNsdService(Context context) {
        L.d(LOG_TAG, "try to start nsd service");
        serviceStopped = false;
        try {
            if (!serviceConnected) {
                L.d(LOG_TAG, "serviceConnected: " + serviceConnected + " NsdResolveService");
                Intent intent = new Intent(context, NsdResolveService.class);
                intent.setAction(ACTION_NSD);
                intent.addCategory(CATEGORY_THING);
                L.d(LOG_TAG, "startService in foreground");
                context.startService(intent);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                L.d(LOG_TAG, "service started");
            }
            if (serviceConnected && nsdResolveService != null && !resolverRunning.get()) {
                L.i(LOG_TAG, "ensure resolver worker: restart consumer loop.");
                startResolverLoop(nsdResolveService);
            }
        } catch (Throwable t) {
            L.e(LOG_TAG, "Start service failed: ", t);
        }
    }

    /**
     * Releases a single hold, and does nothing when the lock was never created or holds no
     * reference.
     */
    public final void releaseMulticastLock() {
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * Removing from the map first means each registration is unregistered at most once, even when
     * timeout, callback and direct-result paths all call this for the same token; an
     * IllegalArgumentException from NsdManager is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private void unregisterServiceInfoCallback(ResolveAttemptToken attemptToken) {
        NsdManager.ServiceInfoCallback callback = serviceInfoCallbacks.remove(attemptToken);
        if (callback == null || nsdManager == null) {
            return;
        }
        try {
            nsdManager.unregisterServiceInfoCallback(callback);
        } catch (IllegalArgumentException e) {
            L.w(LOG_TAG, "unregisterServiceInfoCallback: " + e.getMessage());
        }
    }

    /**
     * Publishing is not implemented; the call is only logged.
     */
    @Override
    public void publish(String instanceName,
            String type,
            String protocol,
            int port,
            String[] txtKey,
            byte[][] txtValue,
            String[] subTypes) {
        L.w(LOG_TAG, "Not support yet.");
    }

    /**
     * Guarded by serviceStopped, so repeat calls return at once. Clears the cache and all task
     * state first; on API 34+ it then releases one lock hold and closes the mDNS service, and
     * below 34 it wakes the loop, unbinds and stops the service.
     */
    public void onDestroy2() {
        if (serviceStopped) {
            L.i(LOG_TAG, "onDestroy() already stop.");
            return;
        }

        L.i(LOG_TAG, "onDestroy() called.");
        serviceStopped = true;

        // Cleared here rather than in clear2, so clear2 alone keeps cached results.
        resolvedServices.clear();

        // Remove all pending messages, then clear the queue, resolve tasks and shared devices.
        clear2();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            releaseMulticastLock();
            if (mdnsService != null) {
                try {
                    mdnsService.close();
                } catch (IOException e) {}
                mdnsService = null;
            }
            return;
        }
        /**
         * Prevent block in queue take() method
         */
        try {
            // clear2 has just emptied the queue, so this sentinel is the next item take() returns,
            // and the loop then exits on the serviceStopped check.
            pendingQueue.offer(STOP_RESOLVE_COMMAND);
        } catch (Throwable t) {
            L.w(LOG_TAG, "onDestroy queue wakeup", t);
        }

        Context context = ThingSmartNetWork.getAppContext();
        try {
            // Unbinding without an active binding throws IllegalArgumentException, which is only
            // logged.
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            L.w(LOG_TAG, "unbindService: " + e.getMessage());
        }
        // Set directly because onServiceDisconnected is not delivered for an explicit unbind, and
        // a running loop must see the flag.
        serviceConnected = false;
        nsdResolveService = null;
        Intent intent = new Intent(context, NsdResolveService.class);
        intent.setAction(ACTION_NSD);
        intent.addCategory(CATEGORY_THING);
        try {
            context.stopService(intent);
        } catch (Throwable t) {
            L.w(LOG_TAG, "stopService", t);
        }
    }

    @Override
    public void removeServices() {
        // Removing published services is not implemented; the call is only logged.
        L.w(LOG_TAG, "Not support yet.");
    }

    /**
     * Entry point from the platform. Local answers are tried in a fixed order: shared device, then
     * IP hint, then cache, each returning true only after scheduling the callback. Because the
     * shared check comes first, a matching hint stays unconsumed when a shared location answers.
     */
    @Override
    public void resolve(String instanceName,
            String type,
            long ttl,
            long responseExpirationTime,
            ChipMdnsCallback callback) {
        L.i(LOG_TAG, "Starting dns-sd resolve for '" + instanceName + "'");

        if (tryResolveSharedDevice(instanceName, type, ttl, responseExpirationTime, callback)) {
            L.i(LOG_TAG, "match shared device.");
            return;
        }

        // If the deviceIpHint is set, then we can use the IP address directly.
        if (tryResolveThingWifiDevice(instanceName, type, ttl, responseExpirationTime, callback)) {
            L.i(LOG_TAG, "match thing wifi device.");
            return;
        }

        if (tryResolveRecentlyResolved(instanceName, type, ttl, responseExpirationTime, callback)) {
            L.i(LOG_TAG, "The service has been resolved recently, ignore it.");
            return;
        }

        // Below API 34, ensures the bound service and its consumer loop exist before the task is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startNsdService(ThingSmartNetWork.getAppContext());
        } else {
            // On API 34+ no service is bound; the flag is only reset so an earlier onDestroy2 no
            // longer marks the resolver as stopped.
            serviceStopped = false;
        }

        L.d(LOG_TAG, "thing_matter Starting resolve '" + instanceName + "'");
        // start() runs before the task is published in the map; the put replaces any existing task
        // for this name, making the old task's attempts stale.
        ResolveTask resolveTask = new ResolveTask(instanceName, type, ttl, responseExpirationTime, callback);
        resolveTask.start();
        resolveTasks.put(instanceName, resolveTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            resolveWithServiceInfoCallback(resolveTask);
        } else {
            // Below API 34 a name is queued once: any existing entry is removed, then a non-zero
            // ttl goes to the head and ttl 0, as prewarmResolve passes, goes to the tail.
            pendingQueue.remove(instanceName);
            if (ttl != 0) {
                pendingQueue.addFirst(instanceName);
            } else {
                pendingQueue.addLast(instanceName);
            }
        }
    }

    /**
     * Pairs a result with the elapsedRealtime at which it was stored; the code here always stores
     * a new holder rather than changing one in place.
     */
    public static class CachedServiceInfo {
        public NsdServiceInfo serviceInfo;
        // In elapsed realtime
        public long timestamp;

        public CachedServiceInfo(NsdServiceInfo serviceInfo, long timestamp) {
            this.serviceInfo = serviceInfo;
            this.timestamp = timestamp;
        }
    }
}
