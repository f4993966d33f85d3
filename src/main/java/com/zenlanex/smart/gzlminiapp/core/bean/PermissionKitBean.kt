package com.zenlanex.smart.gzlminiapp.core.bean

/** A kit of the container, by name and version, whose permission config is asked from the cloud. */
data class PermissionKitBean(val kitName: String, val kitVersion: String?)
