// Stand-in for the device SDK's start-up pipeline step: a job the app runs at a pipeline point (login, logout, start).
package com.calverex.smart.api.start;

public abstract class AbstractPipeLineRunnable implements Runnable {
}
