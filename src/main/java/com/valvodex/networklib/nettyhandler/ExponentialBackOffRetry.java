/*
 * Retry policy with randomized exponential backoff. allowRetry permits an attempt while the count
 * is below maxRetries and no shutdown has been requested. getSleepTimeMs picks a random wait that
 * grows with the count and is capped at maxSleepMs.
 */
package com.valvodex.networklib.nettyhandler;

import java.util.Random;

public class ExponentialBackOffRetry implements RetryPolicy {

    /**
     * 生成初始{@link Random}实例的保留值;
     * 基于{@link System#nanoTime()}使用
     */
    private final Random random = new Random();
    /**
     * Once set true through canShutdown, allowRetry refuses every count until the flag is set
     * false again.
     */
    private boolean canShutdown = false;

    /**
     * 定义基本休眠时间。
     *
     * <p>
     * {@link #getSleepTimeMs(int)}计算并获取当前重试的休眠时间，
     * 它随着重试次数呈指数增长。
     * </p>
     */
    private final long baseSleepTimeMs;

    /**
     * 允许的最大重试次数。
     */
    private final int maxRetries;

    /**
     * 允许的最大休眠时间。
     */
    private final int maxSleepMs;

    /**
     * 最大重试限制
     */
    private static final int MAX_RETRIES_LIMIT = 29;

    /**
     * 默认的最大休眠时间
     */
    private static final int DEFAULT_MAX_SLEEP_MS = Integer.MAX_VALUE;

    /**
     * 默认构造函数
     *
     * @param baseSleepTimeMs 休眠时间
     * @param maxRetries      最大重试次数
     */
    public ExponentialBackOffRetry(int baseSleepTimeMs, int maxRetries) {
        this(baseSleepTimeMs, maxRetries, DEFAULT_MAX_SLEEP_MS);
    }

    /**
     * 默认构造函数
     *
     * @param baseSleepTimeMs 休眠时间
     * @param maxRetries      最大重试次数
     * @param maxSleepMs      最大休眠时间
     */
    public ExponentialBackOffRetry(int baseSleepTimeMs, int maxRetries, int maxSleepMs) {
        this.maxRetries = maxRetries;
        this.baseSleepTimeMs = baseSleepTimeMs;
        this.maxSleepMs = maxSleepMs;
    }

    @Override
    public boolean allowRetry(int retryCount) {
        if (canShutdown) {
            return false;
        }
        return (retryCount < maxRetries);
    }

    @Override
    public void canShutdown(boolean shutdown) {
        canShutdown = shutdown;
    }

    @Override
    public long getSleepTimeMs(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retries count must greater than 0.");
        }

        // Capping the count at 29 keeps 1 << retryCount positive; a shift of 31 would be negative,
        // and nextInt would throw.
        if (retryCount > MAX_RETRIES_LIMIT) {
            System.out.println(String.format("maxRetries too large (%d). Pinning to %d", maxRetries, MAX_RETRIES_LIMIT));
            retryCount = MAX_RETRIES_LIMIT;
        }

        // Multiplies the base by a random value below 2^retryCount, with 0 raised to 1. For base
        // 1000 and retryCount 3, nextInt(8) gives 0 to 7, so the wait is 1000 to 7000 ms;
        // retryCount 0 always gives 1000. The long base keeps the product from overflowing int.
        long sleepMs = baseSleepTimeMs * Math.max(1, random.nextInt(1 << retryCount));

        if (sleepMs > maxSleepMs) {
            System.out.println(String.format("Sleep extension too large (%d). Pinning to %d", sleepMs, maxSleepMs));
            sleepMs = maxSleepMs;
        }

        return sleepMs;
    }
}
