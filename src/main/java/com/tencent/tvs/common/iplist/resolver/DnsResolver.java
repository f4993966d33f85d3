/*
 * Resolves each configured domain to a single reachable address, trying HTTP DNS first and then
 * the system resolver, and keeps one ServiceState per domain. onIpListUpdate replaces the domain
 * set and schedules a ResolveRunnable. That runnable resolves copies of every state in parallel,
 * echo-tests each result, and merges the results back under the resolver's lock. It then reposts
 * itself on a timer: after the smallest TTL on success, or with doubling backoff on failure.
 * Failure reports from callers are checked against the current entry before re-testing, clearing
 * or re-resolving. Map changes happen while holding the instance lock; network calls and listener
 * callbacks happen outside it.
 */
package com.tencent.tvs.common.iplist.resolver;

import android.text.TextUtils;
import android.util.Pair;

import com.annimon.stream.Stream;
import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.data.DomainWithPreset;
import com.tencent.tvs.common.iplist.data.IpListEntry;
import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.exception.ForcedFailureException;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.IpListLogger;
import com.tencent.tvs.common.iplist.util.MutableRef;
import com.tencent.tvs.common.iplist.util.ResolverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class is responsible for resolving DNS entries.
 */
public final class DnsResolver extends BaseResolver {
    // When set, system DNS results are discarded to simulate a resolution failure
    public static boolean forceDnsFailure;

    /**
     * Keyed by domain name, with ServiceState values; every read and write holds the DnsResolver
     * monitor.
     */
    public final Map mServices = new HashMap();
    public final HostPortProvider.HostPortFailureListener listener;
    public final FailureCallback failureCallback;

    private static final String TAG = "DnsResolver";
    /**
     * The message id on delayed resolves, so cancelMessages can drop a pending timer before a new
     * one is set.
     */
    private static final int RESOLVE_MSG = 1;

    public DnsResolver(String name, PlatformService platformService, HostPortProvider.HostPortFailureListener listener, FailureCallback callback) {
        super(name, platformService);
        this.listener = listener;
        this.failureCallback = callback;
    }

    /**
     * Method returns the {@link ResolvedIpPort} related to the specified {@code service}.
     *
     * @param service an {@link String} object that holds the service key.
     * @return an {@link ResolvedIpPort} object which wraps the service, the host entry and the port.
     */
    @Override
    public synchronized ResolvedIpPort getResolvedIpPort(String service) {
        // Returns null both for an unknown service and for one that has not yet resolved, so
        // callers must handle null.
        ServiceState serviceState = (ServiceState) mServices.get(service);
        if (serviceState == null) {
            IpListLogger.warn(TAG, "getResolvedIpPort: service not found: " + service);
            return null;
        }

        final IpListEntry resolvedEntry = serviceState.resolvedEntry;
        if (resolvedEntry == null) {
            IpListLogger.warn(TAG, "getResolvedIpPort: no resolved IP found");
            return null;
        }

        // Entries made by resolveHost carry an empty isp.
        ResolvedIpPort rlt = new ResolvedIpPort(service, resolvedEntry.host, resolvedEntry.port, resolvedEntry.isp, getName());
        IpListLogger.warn(TAG, "getResolvedIpPort: ret = " + rlt);
        return rlt;
    }

    @Override
    public String getName() {
        return "dns";
    }

    /**
     * Acts only when the failed address is still the current entry; a stale report about an
     * address already replaced is ignored.
     */
    @Override
    public void onResolvedHostPortInvalid(ResolvedIpPort ipPort) {
        IpListLogger.info(TAG, "onResolvedHostPortInvalid: " + ipPort);
        String service = ipPort.getService();
        boolean servicesToUpdate;
        synchronized (this) {
            ServiceState serviceState = (ServiceState) mServices.get(service);
            if (serviceState == null) {
                IpListLogger.warn(TAG, "getResolvedIpPort: service not found: " + service);
                servicesToUpdate = false;
            } else {
                if (ResolverUtil.isSameIpPort(ipPort, serviceState.resolvedEntry)) {
                    servicesToUpdate = true;
                    // Clearing the entry makes getResolvedIpPort return null until the next
                    // successful resolve.
                    serviceState.resolvedEntry = null;
                    IpListLogger.debug(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
                } else {
                    servicesToUpdate = false;
                    IpListLogger.warn(TAG, "getResolvedIpPort: reported IpPort not matched");
                }
            }
        }
        // Callbacks and the re-resolve happen outside the lock so listener code cannot run while
        // the map is held.
        if (servicesToUpdate) {
            notifyFailureListener(service);
            if (listener != null) {
                listener.onFailure(service);
            }
            // Passes false because the listener has just been told about this service, so a failed
            // re-resolve does not report it again.
            executor.post(new ResolveRunnable(false));
        }
    }

    /**
     * Every domain gets a fresh ServiceState with no resolved entry, so old addresses are dropped
     * at once. If a domain appears twice in the list, the later port wins.
     */
    @Override
    public void onIpListUpdate(List serviceWithPresetList) {
        synchronized (this) {
            mServices.clear();
            // Clear the map containing the response from previous calls.
            Iterator iter = serviceWithPresetList.iterator();
            while (iter.hasNext()) {
                DomainWithPreset domainWithPreset = (DomainWithPreset) iter.next();
                mServices.put(domainWithPreset.domain, new ServiceState(domainWithPreset.port));
            }

            IpListLogger.debug(TAG, "onIpListUpdateUnsafe: " + dumpIpList());

            // This resolve is posted with notifyOnFailure set, so the listener hears about domains
            // whose first resolution fails.
            scheduleResolve();
        }
        // Runs after the lock is released and passes failureCallback every domain in the new list.
        notifyFailureListener((String[]) Stream.of(serviceWithPresetList)
                .map(item -> domainOf((DomainWithPreset) item))
                .toArray(someInt -> new String[someInt]));
    }

    /**
     * Sends each given domain to failureCallback.onFailure2 in order, and does nothing when no
     * callback was supplied.
     */
    public void notifyFailureListener(String... services) {
        if (failureCallback != null) {
            for (String service : services) {
                failureCallback.onFailure2(service);
            }
        }
    }

    /**
     * Queues an echo test only when the reported address matches the current entry. The outcome is
     * handled later on the executor by onResolvedHostPortInvalid.
     */
    @Override
    public synchronized void onIpPortFailure(ResolvedIpPort ipPort) {
        ServiceState serviceState = (ServiceState) mServices.get(ipPort.getService());
        if (serviceState == null) {
            return;
        }
        if (ResolverUtil.isSameIpPort(ipPort, serviceState.resolvedEntry)) {
            scheduleInvalidate(ipPort);
        }
    }

    @Override
    public void start() {
        scheduleResolve();
    }

    /**
     * Folds the lines with null as the starting value, so an empty map prints the word null after
     * the header. Two domains give two lines joined by a newline, each like "Domain = a, IP list =
     * [host]".
     */
    public String dumpIpList() {
        return "Dump IP list:\n" + Stream.of(mServices.entrySet())
                .map(entry -> describeEntry((Map.Entry) entry))
                .reduce(null, (s1, s2) -> joinWithNewline((String) s1, (String) s2));
    }

    private static String domainOf(DomainWithPreset item) {
        return item.domain;
    }

    private static String joinWithNewline(String s1, String s2) {
        return s1 == null ? s2 : s1 + "\n" + s2;
    }

    private static String describeEntry(Map.Entry entry) {
        return "Domain = " + entry.getKey() + ", IP list = [" +
                (((ServiceState) entry.getValue()).resolvedEntry == null ? "null" : ((ServiceState) entry.getValue()).resolvedEntry.host) + "]";
    }

    public synchronized void scheduleResolve() {
        executor.post(new ResolveRunnable(true));
    }

    /**
     * A run resolves all domains once and then reposts a timer. On failure it reposts this same
     * instance, so the backoff in mFailureTimeout keeps growing across retries. On success it
     * posts a new instance, which starts again at 5000 ms with notification off.
     */
    public final class ResolveRunnable implements Runnable {
        /**
         * Cleared after the first failure is reported, so a retry chain notifies the listener at
         * most once.
         */
        public boolean mNotifyOnFailure;

        public long mFailureTimeout = 5000;

        public ResolveRunnable(boolean notifyOnFailure) {
            mNotifyOnFailure = notifyOnFailure;
        }

        @Override
        public void run() {
            IpListLogger.info(TAG, "ResolveRunnable: DNS Update starts; mNotifyOnFailure = " + mNotifyOnFailure +
                    ", mFailureTimeout = " + mFailureTimeout);
            IpListLogger.debug(TAG, "ResolveRunnable: DNS Timer cleared");
            // Drops any pending timed resolve, so an immediate run never leaves a second timer
            // behind.
            executor.cancelMessages(RESOLVE_MSG);

            if (platformService.isNetworkDisconnected()) {
                IpListLogger.debug(TAG, "ResolveRunnable: no network");
                // This path posts no new timer, and the old one was cancelled above.
                return;
            }

            boolean notifyFailure = false;
            boolean success = false;
            boolean failure = false;

            List servicesToUpdate;
            // Each snapshot pair holds a new ServiceState with only the port. Resolution writes
            // into these copies without the resolver lock, and live state changes only in the
            // merge below.
            synchronized (DnsResolver.this) {
                servicesToUpdate = Stream.of(mServices.entrySet())
                        .map(entry -> toServicePair((Map.Entry) entry))
                        .toList();
                Stream.of(servicesToUpdate).forEach(pair -> logServiceToUpdate((Pair) pair));
            }
            // Smallest TTL in seconds reported by HTTP DNS, 600 by default
            MutableRef newTtlRef = new MutableRef(600);
            // Only the parallel resolveHost calls share this lock, which guards the shared minimum
            // TTL; they never take the resolver's monitor.
            Object lock = new Object();
            Runnable[] runnables = new Runnable[servicesToUpdate.size()];
            for (int i = 0; i < servicesToUpdate.size(); ++i) {
                final String domain = (String) ((Pair) servicesToUpdate.get(i)).first;
                final ServiceState serviceState = (ServiceState) ((Pair) servicesToUpdate.get(i)).second;
                runnables[i] = () -> resolveHost(serviceState, domain, lock, newTtlRef);
            }
            // Blocks until every domain has finished, and each of those may wait on HTTP DNS,
            // system DNS and up to four probes.
            executor.runAllAndWait(runnables);

            String[] domainsNeedingNotify = null;
            List missings = new ArrayList();
            synchronized (DnsResolver.this) {
                for (int i = 0; i < servicesToUpdate.size(); ++i) {
                    String domain = (String) ((Pair) servicesToUpdate.get(i)).first;
                    ServiceState original = (ServiceState) mServices.get(domain);
                    ServiceState updated = (ServiceState) ((Pair) servicesToUpdate.get(i)).second;
                    // The domain was removed by an onIpListUpdate during resolution, so its result
                    // is discarded and left out of the notification.
                    if (original == null) {
                        servicesToUpdate.set(i, null);
                    } else {
                        if (updated.resolvedEntry != null) {
                            success = true;
                            // Only a successful result overwrites the live entry; a failure leaves
                            // the previous address in place.
                            original.resolvedEntry = updated.resolvedEntry;
                        } else {
                            failure = true;
                            missings.add(domain);
                            // Failed domains are set to null so that the success notification
                            // below lists only domains that resolved.
                            servicesToUpdate.set(i, null);
                        }
                    }
                }

                if (success) {
                    IpListLogger.debug(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
                    domainsNeedingNotify = (String[]) Stream.of(servicesToUpdate)
                            .withoutNulls()
                            .map(pair -> getPairKey((Pair) pair))
                            .toArray(s -> new String[s]);
                }

                // A single failed domain is enough to choose the backoff timer, even if other
                // domains succeeded in the same run.
                if (failure) {
                    IpListLogger.debug(TAG, "ResolveRunnable: onFailure");
                    long delay = mFailureTimeout;
                    // Doubles the next retry delay up to a 300000 ms cap. The delays used run
                    // 5000, 10000, 20000, 40000, 80000, 160000, then 300000 from then on, because
                    // 320000 exceeds the cap.
                    mFailureTimeout = delay * 2 > 5 * 60 * 1000 ? 5 * 60 * 1000 : delay * 2;
                    if (mNotifyOnFailure) {
                        notifyFailure = true;
                        mNotifyOnFailure = false;
                    }
                    IpListLogger.warn(TAG, "ResolveRunnable: DNS Timer cleared because we're starting a new one");
                    executor.cancelMessages(RESOLVE_MSG);
                    IpListLogger.debug(TAG, "ResolveRunnable: DNS Timer scheduled in " + delay + "ms");
                    executor.postDelayed(this, delay, RESOLVE_MSG);
                } else if (success) {
                    // The TTL in seconds becomes milliseconds; with the default of 600 the next
                    // refresh comes in 600000 ms.
                    long dnsTtlMs = ((Integer) newTtlRef.value).intValue() * 1000;
                    IpListLogger.info(TAG, "ResolveRunnable: onSuccess");
                    IpListLogger.warn(TAG, "ResolveRunnable: DNS Timer cleared because we're starting a new one");
                    executor.cancelMessages(RESOLVE_MSG);
                    IpListLogger.debug(TAG, "ResolveRunnable: DNS Timer scheduled in " + dnsTtlMs + "ms");
                    executor.postDelayed(new ResolveRunnable(false), dnsTtlMs, RESOLVE_MSG);
                }
            }
            // Both notifications run after the lock is released. failureCallback gets the domains
            // that resolved, and the listener gets the missing ones only on the first failure of a
            // notifying run.
            if (domainsNeedingNotify != null) {
                notifyFailureListener(domainsNeedingNotify);
            }
            if (notifyFailure && listener != null) {
                for (Object domainNeedingNotify : missings) {
                    listener.onFailure((String) domainNeedingNotify);
                }
            }
        }

        private static Pair toServicePair(Map.Entry entry) {
            return Pair.create(entry.getKey(), new ServiceState(((ServiceState) entry.getValue()).port));
        }

        private static String getPairKey(Pair pair) {
            return (String) pair.first;
        }

        private static void logServiceToUpdate(Pair pair) {
            IpListLogger.info(TAG, "ResolveRunnable: servicesToUpdate: " + (String) pair.first);
        }

        /**
         * Falls back from HTTP DNS to the system resolver, and accepts an address only if it
         * passes testService. An HTTP DNS address keeps the TTL from the response, while any
         * fallback or rejection uses 600 seconds. The result goes into the copied ServiceState
         * only when an address survives.
         */
        public void resolveHost(ServiceState service, String host, Object lock, MutableRef newTtl) {
            String resolvedIp = null;
            int port = service.port;
            int newTtlForThisService = 0;
            try {
                String response = platformService.httpDnsQuery("http://119.29.29.29/d?dn=" + host + "&ttl=1");
                IpListLogger.info(TAG, "ResolveRunnable: HTTP DNS [" + host + "] response: " + response);
                // The response is read as addresses separated by semicolons, then a comma and the
                // TTL in seconds; only the first address is kept. The TTL is parsed before the
                // address is taken, so a missing or non-numeric TTL leaves resolvedIp null.
                String[] array = response.split(",");
                newTtlForThisService = Integer.parseInt(array[1]);
                resolvedIp = array[0].split(";")[0];
            } catch (Throwable t) {
                // ignore
            }
            if (!TextUtils.isEmpty(resolvedIp)) {
                IpListLogger.debug(TAG, "ResolveRunnable: HTTPDNS Resolution succeeded");
                long timeout = testService(host, resolvedIp, port);
                // A failed probe rejects the HTTP DNS address, which sends control to the system
                // resolver fallback below.
                if (timeout < 0) {
                    newTtlForThisService = 600;
                    resolvedIp = null;
                }
            } else {
                IpListLogger.debug(TAG, "ResolveRunnable: HTTPDNS Resolution failed");
                newTtlForThisService = 600;
            }
            if (TextUtils.isEmpty(resolvedIp)) {
                try {
                    resolvedIp = platformService.resolveHostAddress(host);
                    // When forceDnsFailure is set, the lookup still runs but its result is thrown
                    // away, and the exception is caught and logged just below.
                    if (forceDnsFailure) {
                        resolvedIp = null;
                        throw new ForcedFailureException("FORCE_DNS_FAILURE");
                    } else {
                        IpListLogger.info(TAG, "ResolveRunnable: System DNS Resolution succeeded: [" + host + "] result: " + resolvedIp);
                    }
                } catch (Throwable t) {
                    IpListLogger.info(TAG, "ResolveRunnable: System DNS Resolution failed: " + t.getMessage());
                }
                // A system DNS address is probed too, and a failed probe leaves the service
                // unresolved for this run.
                if (!TextUtils.isEmpty(resolvedIp) && testService(host, resolvedIp, port) < 0) {
                    resolvedIp = null;
                }
            }
            synchronized (lock) {
                if (resolvedIp != null) {
                    // Keeps the smallest TTL across services. For TTLs of 120 and 600 seconds, the
                    // next refresh comes after 120 seconds.
                    if (newTtlForThisService < (Integer) newTtl.value) {
                        newTtl.value = newTtlForThisService;
                    }
                    service.resolvedEntry = new IpListEntry(resolvedIp, port, "");
                }
            }
        }
    }

    /**
     * The port stays fixed for the life of the state, while resolvedEntry is null until a
     * resolution passes its echo test.
     */
    public static final class ServiceState {
        public final int port;
        public IpListEntry resolvedEntry = null;

        public ServiceState(int port) {
            this.port = port;
        }
    }

    /**
     * Receives single domains from notifyFailureListener, both after list updates and after
     * successful resolutions.
     */
    public interface FailureCallback {
        void onFailure2(String domain);
    }
}
