// Stand-in for the earphone SDK's share-link callback: the link made, or why it failed.
package com.calverex.smart.earphone.enhance.api.listener

interface IOperateRecordShareLinkResult {
    fun onSuccess(result: String?)

    fun onError(code: String?, message: String?)
}
