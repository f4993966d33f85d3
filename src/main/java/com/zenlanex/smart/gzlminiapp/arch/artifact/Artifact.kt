package com.zenlanex.smart.gzlminiapp.arch.artifact

/**
 * Marks a value that a task or resource job produces for the tasks after it.
 */
interface Artifact
