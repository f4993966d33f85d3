/*
 * Builds one process-wide CozeAPI client on first access, authenticated with the access token and
 * base URL that BsChartHelper returns at that moment. getInstance uses double-checked locking on
 * the volatile field, so concurrent first callers share a single instance. Because cozeAPI is a
 * val set once in the initializer, a token refreshed later is not seen by this client.
 */
package com.base.module_common.ai.rtc.manager

import com.base.module_common.ai.helper.BsChartHelper
import com.coze.openapi.service.auth.TokenAuth
import com.coze.openapi.service.service.CozeAPI
import com.orhanobut.logger.Logger

class CozeAPIManager private constructor() {

    companion object {
        @Volatile
        private var instance: CozeAPIManager? = null

        fun getInstance(): CozeAPIManager {
            return instance ?: synchronized(this) {
                instance ?: CozeAPIManager().also { instance = it }
            }
        }
    }

    // 初始化实例
    val cozeAPI: CozeAPI = initCozeAPI()

    /** 初始化 CozeAPI */
    private fun initCozeAPI(): CozeAPI {
        // 获取 Token
        val agentTokenBean = BsChartHelper.getCozeAccessToken()
        // The token is masked before logging; only its presence and the base URL reach the log.
        Logger.d("CozeAPIManager token:${if (agentTokenBean?.cozeAccessToken != null) "***" else null}  baseURL:${agentTokenBean?.baseURL}")
        return CozeAPI.Builder()
            .auth(TokenAuth(agentTokenBean?.cozeAccessToken))
            .baseURL(agentTokenBean?.baseURL)
            .build()
    }
}
