package com.zenlanex.smart.gzlminiapp.core.sandbox;

/** Addresses of mini app files: the host under which a page's web view loads the package's files. */
public final class FileConstants {
    /** Pages load as MINI_APP_SCHEME_HOST/appId/version/page.html; the web view serves them from the package. */
    public static final String MINI_APP_SCHEME_HOST = "https://godzilla.miniapp";

    private FileConstants() {
    }
}
