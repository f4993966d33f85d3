package com.zenlanex.smart.gzlminiapp.core.constants

/**
 * Kinds of downloaded packages, each kept in its own directory under the container's root.
 */
enum class ResourceDownloadType(val dirName: String) {
    MINIAPP("MiniApp"),
    FUNCTIONAL("Functional")
}
