/*
 * Provides one shared instance whose agent is built lazily from the context given to init, so init
 * must be called before getAgent.
 */
package com.galvozo.ccsdk

import android.content.Context

class CCSdkApi{
    companion object {

        private val lazyInstance: Lazy<CCSdkApi> = lazy(CCSdkApiFactory)
        fun getInstance() = lazyInstance.value
    }


    private var agent: CCAgentImpl? = null

    private var context:Context? = null
    fun init(context: Context){
        this.context = context
    }

    fun getAgent():ICCAgent{
        // CCAgentImpl is created on the first call only, and a later init does not change an
        // existing agent. Without init, this throws IllegalStateException.
        if (agent == null){
            val ctx = this.context ?: error("Use init(Context) first.")
            val ag = CCAgentImpl(
                ctx)
            agent = ag
        }
        return agent!!
    }
}
