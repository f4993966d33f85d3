// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: only its app-wide texts are used.
package com.scwang.smartrefresh.layout.footer;

public class ClassicsFooter {
    /** Text while pulling up. */
    public static String G = "";
    /** Text to release. */
    public static String H = "";
    /** Text while loading. */
    public static String J = "";
}
