package com.calverex.smart.personal.about.model

/**
 * The newest app versions the cloud knows, one entry per region (1 China, 2 international, 4 the
 * Huawei package), as the dynamic config API answers type=newestVersion.
 */
class VersionConfig {
    var versionConfig: List<RegionVersion>? = null

    class RegionVersion {
        var region: Int = 0
        var versionCode: String? = null

        override fun toString(): String = "RegionVersion(region=$region, versionCode=$versionCode)"
    }

    override fun toString(): String = "VersionConfig(versionConfig=$versionConfig)"
}
