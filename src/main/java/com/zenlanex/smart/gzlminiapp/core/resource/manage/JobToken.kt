package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * Marks who added a job's callbacks, so that one holder can cancel or remove only its own.
 * Tokens are told apart by identity.
 */
class JobToken
