package com.zenlanex.smart.gzlminiapp.core.download

import java.io.IOException

/**
 * A download that failed: no network, an unwritable destination, a bad response or an incomplete
 * body.
 */
class DownloadException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    IOException(message, cause)
