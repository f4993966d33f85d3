/*
 * Posts its runnable through threadPool's main-thread handler, so both fields must be set before
 * run is called.
 */
package com.valvodex.carrecordsdk.iplayer.utils;

class PostRunnable implements Runnable {

    public Runnable runnable;

    public ThreadPool threadPool;

    @Override
    public void run() {
        threadPool.handler.post(runnable);
    }
}
