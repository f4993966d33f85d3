package com.zenlanex.smart.gzlminiapp.core.resource.manage

/** Says that one package (a sub-package of a mini app) is downloaded and ready; it carries nothing else. */
class SinglePackageArtifact
