/*
 * Browses the local network for _matterc._udp services by running two browsers side by side: the
 * dnssd MulticastDNSService and Android's NsdManager. start only queues work on a single-thread
 * executor, and that work runs under this instance's monitor. It acquires a Wi-Fi multicast lock,
 * starts the dnssd browse, then starts NsdManager discovery. Both paths feed found services into
 * resolveSuccess, which builds a MatterDiscoveryInfo from the TXT entries, address and port and
 * posts it to the registered listener on the main thread. stopMdns bumps a generation counter,
 * stops both browsers and releases the lock.
 */
package com.calverex.sdk.matter.discover;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.util.CertifiedUtil;
import com.calverex.sdk.matterlib.MdnsInstanceConverter;
import com.calverex.sdk.mdns.Browse;
import com.calverex.sdk.mdns.DNSSDListener;
import com.calverex.sdk.mdns.MulticastDNSQuerier;
import com.calverex.sdk.mdns.MulticastDNSService;
import com.calverex.sdk.mdns.ServiceInstance;
import com.calverex.sdk.mdns.dnsjava.Message;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 使用 dnssd 库对 _matterc._udp 类型的发现封装
 *
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public enum NsdUDPResolver implements DNSSDListener {
    /**
     * The single constant gives one process-wide instance; its constructor runs on first access
     * and needs ThingSmartSdk's application to be available by then.
     */
    INSTANCE;

    /**
     * Callers pass a type ending in "." like this one, because startDiscovery appends "local."
     * directly, giving "_matterc._udp.local." for the dnssd browse.
     */
    public static final String SERVICE_TYPE_MATTER_UDP = "_matterc._udp.";
    public static final String SERVICE_TYPE_LOCAL_SUFFIX = "local.";
    private static final String TAG = "thing_matter NsdManagerHelper";

    /**
     * Acquired on every startDiscovery and released in stopMdns only when held; because it is not
     * reference-counted, one release undoes any number of acquires.
     */
    private final WifiManager.MulticastLock lock;
    private IHostAddressListener listener = null;
    private MulticastDNSService mDNSService = null;
    private Browse browse = null;
    /**
     * Handle returned by startServiceDiscovery, kept so that a restart can stop the previous
     * browse first and stopMdns can stop the current one.
     */
    private Object serviceDiscoveryInstance = null;
    /**
     * start captures this value and stopMdns increments it, so a queued start runs only if no stop
     * came in between; e.g. start captures 3, stop makes it 4, and the task sees 4 != 3 and skips.
     */
    private int startGeneration;

    private NsdManager.DiscoveryListener nsdDiscoveryListener;

    private NsdManager nsdManager;

    NsdUDPResolver() {
        WifiManager wifiMgr = (WifiManager) ThingSmartSdk.getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wifiMgr.createMulticastLock("multicast-matter");
        // Not reference-counted, so the repeated acquires from restarts need only the single
        // release in stopMdns.
        lock.setReferenceCounted(false);
    }

    /**
     * Called when the network changes, because the browses were started on the previous network.
     */
    public void clear() {
        L.i(TAG, "network change, should clear cache.");
        stop();
    }

    @Override
    public void handleException(Object o, Exception e) {
        L.e(TAG, "handleException() called with: id = [" + o + "], " +
                "e = [" + e.getMessage() + "]");
    }

    @Override
    public void receiveMessage(Object o, Message message) {

    }

    /**
     * Converts a dnssd instance into the common form; TXT values are re-encoded to bytes with the
     * platform default charset.
     */
    @Override
    public void serviceDiscovered(Object o, ServiceInstance serviceInstance) {
        L.d(TAG, "serviceDiscovered() called with: id = [" + o + "], " +
                "service = [" + serviceInstance + "]");

        String instanceName = serviceInstance.getName().getInstance();
        int port = serviceInstance.getPort();
        Map<String, byte[]> paramsMap = null;
        // If the cast or a value conversion throws, the exception is printed and paramsMap is
        // either still null (cast) or holds only the entries converted before the failure.
        try {
            Map<String, String> textAttributes = serviceInstance.getTextAttributes();
            LinkedHashMap<String, String> textAttrs = (LinkedHashMap<String, String>) textAttributes;
            paramsMap = new HashMap<>();
            for (String key : textAttrs.keySet()) {
                paramsMap.put(key, textAttrs.get(key).getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ipv6 = MdnsInstanceConverter.pickHostAddress(serviceInstance.getAddresses());
        // An empty or null address drops the instance without notifying the listener.
        if (TextUtils.isEmpty(ipv6)) {
            return;
        }

        // When certified mode is on, the advertised port is replaced; e.g. an instance advertising
        // 5541 is reported with 5540.
        if (CertifiedUtil.isCertified() && port != 5540) {
            port = 5540;
        }

        L.i(TAG, "serviceDiscovered: name=" + instanceName + " addresses= ip=" + ipv6 + " port=" + port);

        resolveSuccess(instanceName, ipv6, port, paramsMap);
    }

    /**
     * Removals are only logged; the listener is never told a device went away.
     */
    @Override
    public void serviceRemoved(Object o, ServiceInstance serviceInstance) {
        L.d(TAG, "serviceRemoved() called with: id = [" + o + "], " +
                "service = [" + serviceInstance + "]");
    }

    public void setListener(IHostAddressListener listener) {
        L.i(TAG, "register udp listener");
        this.listener = listener;
    }


    /**
     * Only queues the work. Discovery runs later on the single-thread executor; a stop before it
     * runs cancels it.
     */
    public synchronized void start(final String serviceType) throws RuntimeException {
        L.i(TAG, " **start browse** " + serviceType);
        final int generation = startGeneration;
        ThingExecutor.getInstance().executeSingleThread(new Runnable() {
            @Override
            public void run() {
                synchronized (NsdUDPResolver.this) {
                    if (generation == startGeneration) {
                        startDiscovery(serviceType);
                    }
                }
            }
        });
    }


    /**
     * Runs on the executor thread while holding this instance's monitor. The dnssd service and
     * browse are created once and reused, so the browse keeps the type of the first call, while
     * NsdManager gets each call's type.
     */
    private void startDiscovery(String serviceType) {
        L.i(TAG, "startmDNSDiscovery() called with: serviceType = [" + serviceType + "]");
        try {
            lock.acquire();
            if (mDNSService == null) {
                mDNSService = new MulticastDNSService();
            }
            if (browse == null) {
                MulticastDNSQuerier querier = new MulticastDNSQuerier(true, true);
                browse = new Browse(new String[]{serviceType + "local."},
                        255, 1);
                browse.setQuerier(querier);
            }

            L.i(TAG, "startmDNSDiscovery() to do browse + resolve ");

            // Stops any earlier browse before starting a new one, so only one dnssd discovery
            // reports into this listener; a stop failure is logged and the new browse still
            // starts.
            if (serviceDiscoveryInstance != null) {
                try {
                    mDNSService.stopServiceDiscovery(serviceDiscoveryInstance);
                } catch (Exception e) {
                    L.e(TAG, "stop previous discovery error", e);
                }
            }
            serviceDiscoveryInstance = mDNSService.startServiceDiscovery(browse, this);


        } catch (Exception e) {
            L.e(TAG, e.toString(), e);
        }

        // 同时使用 NsdManager 进行发现
        startNsdDiscovery(serviceType);
    }


    /**
     * Restarts NsdManager discovery for the type with its trailing dot removed, e.g.
     * "_matterc._udp." becomes "_matterc._udp".
     */
    private void startNsdDiscovery(String serviceType) {
        Context context = ThingSmartSdk.getApplication();
        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
        // 去掉尾部的 "."
        String nsdServiceType = serviceType;
        if (nsdServiceType.endsWith(".")) {
            nsdServiceType = nsdServiceType.substring(0, nsdServiceType.length() - 1);
        }
        final String finalServiceType = nsdServiceType;
        // Each start stops the listener currently held before replacing this field.
        stopNsdDiscovery();
        nsdDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String type) {
                L.i(TAG, "NSD discovery started: " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                L.i(TAG, "NSD discovery stopped: " + type);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                L.i(TAG, "NSD service found: " + serviceInfo.getServiceName());
                nsdResolveFound(serviceInfo);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                L.d(TAG, "NSD service lost: " + serviceInfo.getServiceName());
            }

            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "NSD start discovery failed: " + type + " errorCode: " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "NSD stop discovery failed: errorCode: " + errorCode);
            }
        };

        // A synchronous throw here is only logged; failures reported later arrive through
        // onStartDiscoveryFailed and are only logged too.
        try {
            nsdManager.discoverServices(finalServiceType,
                    NsdManager.PROTOCOL_DNS_SD, nsdDiscoveryListener);
        } catch (Exception e) {
            L.e(TAG, "startNsdDiscovery error", e);
        }
    }

    /**
     * Resolves one found service. On API 34 and later it uses a service-info callback whose
     * executor runs callbacks on the delivering thread; on older versions it uses the one-shot
     * resolveService.
     */
    private void nsdResolveFound(NsdServiceInfo serviceInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // API 34+ 使用 registerServiceInfoCallback
            nsdManager.registerServiceInfoCallback(serviceInfo, Runnable::run,
                    new NsdManager.ServiceInfoCallback() {
                        @Override
                        public void onServiceUpdated(NsdServiceInfo info) {
                            // Unregisters on the first update, so each find is reported once
                            // instead of on every later change to the service.
                            nsdManager.unregisterServiceInfoCallback(this);
                            handleNsdResolved(info);
                        }

                        @Override
                        public void onServiceLost() {
                            nsdManager.unregisterServiceInfoCallback(this);
                            L.w(TAG, "NSD service lost during resolve: "
                                    + serviceInfo.getServiceName());
                        }

                        @Override
                        public void onServiceInfoCallbackRegistrationFailed(int errorCode) {
                            L.w(TAG, "NSD registerServiceInfoCallback failed: "
                                    + serviceInfo.getServiceName()
                                    + " errorCode: " + errorCode);
                        }

                        @Override
                        public void onServiceInfoCallbackUnregistered() {
                        }
                    });
        } else {
            nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    L.w(TAG, "NSD resolve failed: " + info.getServiceName()
                            + " errorCode: " + errorCode);
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    handleNsdResolved(info);
                }
            });
        }
    }

    /**
     * Shared end point of both NsdManager resolve paths; a resolve with no host or an empty
     * address produces no result.
     */
    private void handleNsdResolved(NsdServiceInfo serviceInfo) {
        String instanceName = serviceInfo.getServiceName();
        InetAddress hostInet = serviceInfo.getHost();
        if (hostInet == null) {
            L.w(TAG, "NSD resolved but host is null: " + instanceName);
            return;
        }
        String ipv6 = hostInet.getHostAddress();
        int port = serviceInfo.getPort();
        // Raw TXT bytes from NsdManager go on unchanged, unlike the dnssd path, which rebuilds
        // them from strings.
        Map<String, byte[]> paramsMap = serviceInfo.getAttributes();

        if (TextUtils.isEmpty(ipv6)) {
            return;
        }

        if (CertifiedUtil.isCertified() && port != 5540) {
            port = 5540;
        }

        L.i(TAG, "NSD resolved: name=" + instanceName + " ip=" + ipv6 + " port=" + port);

        resolveSuccess(instanceName, ipv6, port, paramsMap);
    }

    /**
     * The field is cleared even if the stop throws, so the next start does not try to stop the
     * same listener again.
     */
    private void stopNsdDiscovery() {
        if (nsdManager != null && nsdDiscoveryListener != null) {
            try {
                nsdManager.stopServiceDiscovery(nsdDiscoveryListener);
            } catch (Exception e) {
                L.e(TAG, "stopNsdDiscovery error", e);
            }
            nsdDiscoveryListener = null;
        }
    }

    /**
     * Common sink for both browsers; nothing here filters duplicates, so a device seen by both can
     * reach the listener once per path.
     */
    private void resolveSuccess(String instanceName, String ipv6, int port,
                                Map<String, byte[]> textEntries) {

        MatterDiscoveryInfo matterDiscoveryInfo =
                MdnsInstanceConverter.convertToMatterDiscoveryInfo(textEntries, ipv6, port);

        L.d(TAG, "resolveSuccess() called with: " +
                "instanceName = [" + instanceName + "], " +
                "address = [" + ipv6 + "], " +
                "port = [" + port + "], " +
                "textEntries = [" + textEntries + "]" +
                " matterDiscoveryInfo " + matterDiscoveryInfo);

        handleSuccess(matterDiscoveryInfo);
    }

    /**
     * A null conversion result is dropped. The listener field is read only when the posted
     * runnable runs, so calling unsetListener before then suppresses delivery.
     */
    private void handleSuccess(@Nullable MatterDiscoveryInfo info) {
        if (info == null) {
            return;
        }

        MainThreadPoster.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.hostAddress(info);
                }
            }
        });

    }


    public void stop() {
        L.i(TAG, "stop browse");
        stopMdns();
    }


    /**
     * Synchronized with the queued start task, so the two never interleave. The generation is
     * bumped before anything else, which voids any start still waiting in the executor.
     */
    public synchronized void stopMdns() {
        startGeneration++;
        try {

            if (serviceDiscoveryInstance != null) {
                if (mDNSService != null) {
                    mDNSService.stopServiceDiscovery(serviceDiscoveryInstance);
                }
            }

            if (lock.isHeld()) {
                lock.release();
            }

        } catch (Exception e) {
            L.e(TAG, "stop error", e);
        }

        // Kept outside the try, so NsdManager discovery is stopped even when the dnssd stop or
        // lock release throws.
        stopNsdDiscovery();
    }

    public void unsetListener() {
        L.i(TAG, "unregister udp listener");
        this.listener = null;
    }
}
