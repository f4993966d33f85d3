/*
 * Static logging helpers that hand messages to the LogManagerUbdt singleton, first turning a
 * Throwable into one text block.
 */
package com.rensabex.logmanageUbdt;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUbdt {

    public static void writeMsg(Object o, int level, String msg)
    {
        LogManagerUbdt.getInstance().Log(o, level,msg);
    }

    public static void writeMsg(Throwable tr)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Appends each cause's own trace after the top one, so nested causes are printed in full,
        // one after another.
        for (Throwable t = tr.getCause(); t != null; t = t.getCause()) {
            t.printStackTrace(pw);
        }
        pw.close();
        String exceptionLog = sw.toString();

        LogManagerUbdt.getInstance().Log(exceptionLog);
    }
}
