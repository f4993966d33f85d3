/*
 * In debug builds only, writes each live thread's name, id, state, priority, daemon flag and stack
 * frames to a text file under the app's internal files directory, working on an IO thread.
 */
package com.calverex.smart.earphone.enhance.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.stencil.app.GlobalConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class ThreadDumpSaver {

    /**
     * filePath is relative to the internal files directory, and the file is overwritten each time.
     * The call returns at once and does nothing when GlobalConfig.DEBUG is false.
     */
    public static void saveAllThreadStacks(final String filePath) {
        if(!GlobalConfig.DEBUG) return;
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken on the IO thread, so it includes that thread; the map has
                // no fixed order, so threads appear in no set order.
                Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
                File file = new File(MicroContext.getApplication().getFilesDir(), filePath);

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                    for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                        Thread thread = entry.getKey();
                        StackTraceElement[] stackTrace = entry.getValue();

                        // 写线程基本信息
                        writer.write("==================================================\n");
                        writer.write("Thread: " + thread.getName() + " (ID=" + thread.getId() + ")\n");
                        writer.write("State: " + thread.getState() + "\n");
                        writer.write("Priority: " + thread.getPriority() + "\n");
                        writer.write("Daemon: " + thread.isDaemon() + "\n");
                        writer.write("--------------------------------------------------\n");

                        // 写堆栈信息
                        for (StackTraceElement element : stackTrace) {
                            writer.write("    at " + element.toString() + "\n");
                        }
                        writer.write("\n\n");
                    }
                    writer.flush();
                    System.out.println("\u2705 Thread dump saved to: " + file.getAbsolutePath());
                } catch (IOException e) {
                    // Errors while opening or writing the file are printed and dropped; nothing is
                    // reported to the caller.
                    e.printStackTrace();
                }
            }
        });

    }
}
