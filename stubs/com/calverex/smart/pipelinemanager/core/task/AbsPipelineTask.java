// Stand-in for the device SDK's pipeline manager task: one step that the app's start-up runs.
package com.calverex.smart.pipelinemanager.core.task;

public abstract class AbsPipelineTask implements Runnable {
}
