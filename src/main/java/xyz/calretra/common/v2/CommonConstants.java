/*
 * Version identifiers of the common package, plus the charset name used as its default.
 */
package xyz.calretra.common.v2;

public class CommonConstants {
    public static final String COMMON_PACKAGE_VERSION = "v2";
    public static final String COMMON_PACKAGE_VERSION_INCREMENTAL = COMMON_PACKAGE_VERSION + ".251208";
    public static final String COMMON_PACKAGE_FOLLOW_VERSION = "5.3.0.7";
    public static final int COMMON_PACKAGE_VERSION_CODE = 5307;
    public static final String COMMON_BOTH_VERSION = "5.1.1.12";
    public static final String COMMON_DEFAULT_CHARSET = "UTF-8";
}
