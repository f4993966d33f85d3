/*
 * Wraps downloaded function app artifacts by name; entries may be null.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.resource.manage.FunctionAppResourcesArtifact

class FunctionAppResources(
    val functionAppResourceMap: Map<String, FunctionAppResourcesArtifact?>
)
