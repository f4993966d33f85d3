/*
 * Describes one downloadable code package: main or split, its download URL, signature, random
 * number and optional properties.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.resource.manage.SplitPackageKey

data class SplitPackageInfo(
    val name: String,
    val mainPackage: Boolean,
    val codeDownloadUrl: String,
    val sign: String,
    val randomNumber: String,
    val props: SplitPackageKey.SplitPackageProperties? = null,
)
