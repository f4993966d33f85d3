package com.calverex.smart.audiofilerecorder;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds a lock for the length of a try-with-resources block.
 */
class ScopedLock implements AutoCloseable {
    private final ReentrantLock lock;

    ScopedLock(ReentrantLock lock) {
        this.lock = lock;
        lock.lock();
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
