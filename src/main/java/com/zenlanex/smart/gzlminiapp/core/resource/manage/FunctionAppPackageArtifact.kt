/*
 * Artifact carrying the base directory of a function-app package.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

class FunctionAppPackageArtifact(
    val packageBaseDir: String
) : Artifact
