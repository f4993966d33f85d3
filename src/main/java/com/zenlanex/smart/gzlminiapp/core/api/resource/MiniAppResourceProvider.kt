package com.zenlanex.smart.gzlminiapp.core.api.resource

import java.io.File

/**
 * Gives a mini app's context the local files of its JS framework and the source of its kits.
 */
interface MiniAppResourceProvider {
    /** The framework file at the given path below the framework folder, or null if missing. */
    fun getJsFrameworkResource(relativePath: String): File?

    /** Kit name to its JS source, for each of the named kits. */
    fun getKitJs(kitNames: Set<String>): Map<String, String>
}
