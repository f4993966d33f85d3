/*
 * Gives every resolver its own HandlerExecutor, named after the resolver, and an echo test that
 * times a probe of an address. An address reported as bad goes through scheduleInvalidate, which
 * queues an IpInvalidateRunnable on the executor. That runnable runs testService and calls the
 * subclass's onResolvedHostPortInvalid only when the test returns a negative value.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.HandlerExecutor;
import com.tencent.tvs.common.iplist.util.IpListLogger;
import com.tencent.tvs.common.iplist.util.TaskExecutor;

/**
 * The base class implements common functions for all {@link IpResolver} implementations.<br>
 */
public abstract class BaseResolver implements IpResolver {
    // Reported as the echo test cost while offline, so the address is not treated as failed
    private final static long TIMEOUT_FOR_MISSING_IP = 10000L;
    private static final String TAG = "BaseResolver";
    public final TaskExecutor executor;
    public final PlatformService platformService;

    public final String name;

    public BaseResolver(String name, PlatformService platformService) {
        this.name = name;
        // The name only labels the executor's handler thread, so two resolvers never share a
        // thread or pool.
        this.executor = new HandlerExecutor(name);
        this.platformService = platformService;
    }

    public abstract String getName();

    public final void scheduleInvalidate(ResolvedIpPort ipPort) {
        executor.post(new IpInvalidateRunnable(ipPort));
    }

    /**
     * Makes at most two probe attempts and checks connectivity before each one. It returns the
     * first successful probe's time in whole milliseconds, so a probe of 35,000,000 ns gives 35.
     * It returns -1 when both attempts throw.
     */
    public final long testService(String domain, String ip, int port) {
        IpListLogger.debug(TAG, "testService: Echo Test starts, domain = " + domain + ", ip = " + ip + ", port = " + port);
        for (int i = 0; i < 2; ++i) {
            if (platformService.isNetworkDisconnected()) {
                return TIMEOUT_FOR_MISSING_IP;
            }
            try {
                long startTick = System.nanoTime();
                platformService.probe(domain, ip, port);
                long cost = (System.nanoTime() - startTick) / 1000000; // execution time in milliseconds
                IpListLogger.debug(TAG, "testService: Echo Test succeeded: cost = " + cost + "ms");
                return cost;
            } catch (Throwable e) {
                // Any Throwable from the probe, not only IOException, counts as a failed attempt
                // and moves on to the next one.
                IpListLogger.warn(TAG, "testService: Echo Test #" + i + " failed: " + e.getMessage());
            }
        }
        IpListLogger.debug(TAG, "testService: Echo Test failed");
        return -1;
    }

    /**
     * Handles a {@link ResolvedIpPort} that failed the echo test.
     */
    public abstract void onResolvedHostPortInvalid(ResolvedIpPort ipPort);

    /**
     * Runs on the executor's pool, so the blocking probe stays off the caller's thread.
     */
    public final class IpInvalidateRunnable implements Runnable {
        public final ResolvedIpPort mIpPort;

        public IpInvalidateRunnable(ResolvedIpPort ipPort) {
            mIpPort = ipPort;
        }

        @Override
        public void run() {
            IpListLogger.info(TAG, "IpInvalidateRunnable: mIpPort: " + mIpPort);
            // Offline, the check is skipped and the address is kept, because a failed probe would
            // not show the address itself is bad.
            if (platformService.isNetworkDisconnected()) {
                IpListLogger.warn(TAG, "IpInvalidateRunnable: no network");
                return;
            }
            long timeout = testService(mIpPort.getService(), mIpPort.getHost(), mIpPort.getPort());
            // Only -1 means failure; the offline value from testService is positive, so it never
            // invalidates an address.
            if (timeout < 0) {
                onResolvedHostPortInvalid(mIpPort);
            }
        }
    }
}
