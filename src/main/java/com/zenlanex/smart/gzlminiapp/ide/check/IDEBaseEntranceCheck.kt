package com.zenlanex.smart.gzlminiapp.ide.check

import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck

/** An entrance check of the IDE's debug launch (connect, versions, package, open). */
abstract class IDEBaseEntranceCheck : BaseEntranceCheck()
