package com.calverex.smart.android.network;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.mdns.dnsjava.HTTPSRecord;
import com.calverex.sdk.mdns.dnsjava.Lookup;
import com.calverex.sdk.mdns.dnsjava.Record;
import com.calverex.sdk.mdns.dnsjava.SVCBBase;
import com.calverex.sdk.mdns.dnsjava.TextParseException;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.quic.QuicUtil;
import com.calverex.smart.android.user.api.IBaseUser;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An asynchronous DNS checker to determine if a domain name supports the HTTP/3 protocol
 * by querying its HTTPS records.
 */
public class AndroidH3DnsChecker {
    private static final String TAG = "AndroidH3DnsChecker";
    private static final String TARGET_REGION_CODE = "IN";

    // A named thread factory for better debugging and traceability.
    private static final ThreadFactory DNS_THREAD_FACTORY = runnable -> {
        Thread t = new Thread(runnable, TAG); // Set a name for the thread
        t.setDaemon(true); // Daemon threads will not prevent the JVM from exiting
        return t;
    };

    // A dedicated, singleton executor for handling all DNS tasks sequentially.
    private static final ExecutorService DNS_EXECUTOR = Executors.newSingleThreadExecutor(DNS_THREAD_FACTORY);

    // A thread-safe set to track domains currently being checked to prevent duplicate queries.
    private static final Set<String> IN_PROGRESS_HOSTS = Collections.newSetFromMap(new ConcurrentHashMap<>());


    /**
     * Asynchronously checks if a domain name likely supports the HTTP/3 protocol.
     * This method is thread-safe, prevents duplicate checks, and handles invalid input gracefully.
     *
     * @param domain The domain name or URL.
     */
    public static void checkH3Support(String domain) {
        L.d(TAG, "checkH3Support " + domain);
        // isTargetRegion() also returns true when no user or domain is available, so lookups run
        // in that case.
        if (!isTargetRegion()) {
            updateQuicEnable(false);
            return;
        }
        String host = sanitizeDomain(domain);
        if (host == null) {
            L.w(TAG, "Invalid or empty domain provided: " + domain);
            updateQuicEnable(false);
            return;
        }

        // add() returns false while the same host is queued or running, so concurrent calls
        // collapse into one lookup. The host is removed when the lookup ends, so later calls query
        // again.
        if (IN_PROGRESS_HOSTS.add(host)) {
            // The single-thread executor runs lookups one at a time in submission order. The last
            // lookup to finish sets the QUIC flag.
            DNS_EXECUTOR.execute(() -> performDnsLookup(domain, host));
        }
    }

    /**
     * Checks if the current user's region is the target region.
     *
     * @return {@code true} if the user's region code matches or no user domain is available,
     * {@code false} otherwise.
     */
    private static boolean isTargetRegion() {
        IBaseUser iBaseUser = PluginManager.service(IBaseUser.class);
        if (null != iBaseUser && null != iBaseUser.getDomain()) {
            // The comparison ignores case, so "in" also matches.
            return TARGET_REGION_CODE.equalsIgnoreCase(iBaseUser.getDomain().getRegionCode());
        }
        return true;
    }

    /**
     * Parses DNS records to check for HTTPS records and look for the "h3" protocol.
     */
    private static boolean parseHttpsRecords(String domain, Record[] records) {
        for (Record record : records) {
            if (record instanceof HTTPSRecord) {
                HTTPSRecord httpsRecord = (HTTPSRecord) record;
                // In SVCB/HTTPS parameters, key 1 is alpn.
                SVCBBase.ParameterBase h3Param = httpsRecord.getSvcParamValue(1);
                final String recordString = httpsRecord.toString();
                final String h3ParamString = h3Param != null ? h3Param.toString() : "";

                L.i(TAG, "checkH3Support" + domain + " recordString= "+recordString+" svcParamValueString= "+h3ParamString);

                // Both the record text and the alpn text must contain "h3". This is a substring
                // test, so values like "h3-29" also count.
                if (recordString.contains("h3") && h3ParamString.contains("h3")) {
                    L.i(TAG, "Success! H3 support detected for " + domain);
                    return true; // H3 support found
                }
            }
        }
        L.i(TAG, "No H3 protocol found in HTTPS records for " + domain);
        return false; // No H3 found
    }

    /**
     * Performs the actual DNS lookup for HTTPS records.
     * This method is designed to be run on the DNS_EXECUTOR thread.
     */
    private static void performDnsLookup(String originalDomain, String host) {
        try {
            int lookupType = 65; // HTTPS record type
            Lookup lookup = new Lookup(host, lookupType);
            Record[] records = lookup.run();

            // Any result other than SUCCESSFUL, or null records, disables QUIC.
            if (lookup.getResult() == Lookup.SUCCESSFUL && records != null) {
                final boolean isH3Supported = parseHttpsRecords(host, records);
                updateQuicEnable(isH3Supported);
            } else {
                L.w(TAG, "HTTPS DNS query failed or no records found for domain: " + host);
                updateQuicEnable(false);
            }
        } catch (TextParseException e) {
            L.e(TAG, "Invalid domain name: " + originalDomain, e);
            updateQuicEnable(false);
        } catch (Throwable t) { // Catch any other unexpected errors
            L.e(TAG, "An unexpected error occurred during DNS query.", t);
            updateQuicEnable(false);
        } finally {
            // Always remove the host from the in-progress set when the task is done or has failed.
            IN_PROGRESS_HOSTS.remove(host);
        }
    }

    /**
     * Cleans and extracts the hostname from the input string.
     */
    private static String sanitizeDomain(String domain) {
        if (domain == null || domain.trim().isEmpty()) {
            return null;
        }
        String host = domain.trim();

        if (host.startsWith("https://")) {
            host = host.substring(8);
        } else if (host.startsWith("http://")) {
            host = host.substring(7);
        }

        int pathStart = host.indexOf('/');
        if (pathStart != -1) host = host.substring(0, pathStart);
        int queryStart = host.indexOf('?');
        if (queryStart != -1) host = host.substring(0, queryStart);
        int fragmentStart = host.indexOf('#');
        if (fragmentStart != -1) host = host.substring(0, fragmentStart);
        // Remove port number if present
        int portStart = host.indexOf(':');
        if (portStart != -1) host = host.substring(0, portStart);

        return host.isEmpty() ? null : host;
    }

    /**
     * Updates the QUIC enabled state.
     */
    private static void updateQuicEnable(final boolean isH3Supported) {
        QuicUtil.setEnable(isH3Supported);
    }

}
