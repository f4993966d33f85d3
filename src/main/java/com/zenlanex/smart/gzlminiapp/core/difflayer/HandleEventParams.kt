package com.zenlanex.smart.gzlminiapp.core.difflayer

/** The arguments of a native-view event from the page; the payload sits under "data". */
class HandleEventParams<T> {
    var data: T? = null
}
