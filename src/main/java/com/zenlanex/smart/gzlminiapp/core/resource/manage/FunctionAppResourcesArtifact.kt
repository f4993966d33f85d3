/*
 * Bundles function-app info with i18n and package artifacts, either of which may be null.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

class FunctionAppResourcesArtifact(
    val info: FunctionAppInfoArtifact,
    val i18n: FunctionAppI18nArtifact?,
    val pkg: FunctionAppPackageArtifact?
) : Artifact
