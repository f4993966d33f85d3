package com.base.module_common.ai

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

private const val ACTION_FOO = "com.base.module_common.ai.action.FOO"
private const val ACTION_BAZ = "com.base.module_common.ai.action.BAZ"

// TODO: Rename parameters
private const val EXTRA_PARAM1 = "com.base.module_common.ai.extra.PARAM1"
private const val EXTRA_PARAM2 = "com.base.module_common.ai.extra.PARAM2"

class AiTestIntentService : IntentService("AiTestIntentService") {

    /**
     * The action and extras are not read, so every start intent runs the same path.
     */
    public override fun onHandleIntent(intent: Intent?) {
        handleActionFoo()
    }

    private fun handleActionFoo() {
        BsChatSingleton.getInstance().createRTCRoom(null)
        try {
            // This blocks the single IntentService worker thread for 100 seconds. Intents sent in
            // the meantime wait their turn.
            Thread.sleep(100000)
            Log.d("MyJobIntentService", "Task completed for action: 16842797")
        } catch (e: InterruptedException) {
            // Restores the interrupt flag cleared by the exception so code further up this thread
            // can still see it.
            Thread.currentThread().interrupt()
            Log.e("MyJobIntentService", "Thread interrupted", e)
        }
    }

    companion object {

        /**
         * Starts this service to perform action Foo with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        // TODO: Customize helper method
        @JvmStatic
        fun startActionFoo(context: Context, param1: String, param2: String) {
            // The extras put here are not read by onHandleIntent.
            val intent = Intent(context, AiTestIntentService::class.java).apply {
                action = ACTION_FOO
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }

        /**
         * Starts this service to perform action Baz with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        // TODO: Customize helper method
        @JvmStatic
        fun startActionBaz(context: Context, param1: String, param2: String) {
            // Same effect as startActionFoo, because onHandleIntent ignores the action.
            val intent = Intent(context, AiTestIntentService::class.java).apply {
                action = ACTION_BAZ
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }
    }
}
