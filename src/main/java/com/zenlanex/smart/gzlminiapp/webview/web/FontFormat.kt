/*
 * Holds the CSS format() names for web fonts and maps each one to a file extension and a MIME
 * type. The annotation itself has source retention and no members, so it is not kept at run time.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

@Retention(AnnotationRetention.SOURCE)
annotation class FontFormat {

    companion object {
        /**
         * WOFF 2.0
         */
        const val WOFF2 = "woff2"

        /**
         * WOFF 1.0
         */
        const val WOFF = "woff"

        /**
         * SVG Font
         */
        const val SVG = "svg"

        /**
         * Truetype font
         */
        const val TTF = "truetype"

        /**
         * Opentype font
         */
        const val OTF = "opentype"

        /**
         * Gets file extension by font format.
         */
        fun getFileExtension(format: String): String {
            // Any unrecognised string, including TTF, falls through to "ttf".
            return when (format) {
                OTF -> "otf"
                WOFF2 -> "woff2"
                WOFF -> "woff"
                SVG -> "svg"
                else -> "ttf"
            }
        }

        /**
         * Gets mime type by font format.
         */
        fun getMimeType(format: String): String {
            // Unrecognised strings, including TTF, get "font/ttf", and SVG fonts are served with
            // an image type rather than a font/ type.
            return when (format) {
                OTF -> "font/otf"
                WOFF2 -> "font/woff2"
                WOFF -> "font/woff"
                SVG -> "image/svg+xml"
                else -> "font/ttf"
            }
        }
    }
}
