package com.zenlanex.smart.gzlminiapp.core.thread;

/**
 * A piece of work run on a mini app's JS worker thread.
 */
public interface JSWorkerTask extends Runnable {
}
