package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

internal abstract class ChannelFlowOperator<S, T>(
    @JvmField val h: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    // does the actual collection into the collector, without any channel
    abstract suspend fun p(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // no channel is required, so collect directly where possible
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context)
            // The operator's context adds nothing, so collect inline in the caller's coroutine.
            if (newContext == collectContext) {
                return p(collector) // fast-path without extra dispatch
            }
            // Only non-dispatcher elements differ, so run in the merged context without a
            // dispatch.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return o(collector, newContext) // same dispatcher, so no dispatch is needed
            }
        }
        // slow-path
        super.collect(collector)
    }

    /**
     * On the channel path, every value p emits is sent into the producer's channel.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) = p(SendingCollector(scope))

    // runs p in newContext without dispatching
    suspend fun o(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) {
        // Emissions from p are switched back to the caller's context before reaching the
        // collector, so downstream code keeps its own context.
        val undispatchedCollector = collector.withUndispatchedContextCollector(coroutineContext)
        withContextUndispatched(newContext, undispatchedCollector, block = { p(it) })
    }

    override fun toString(): String = "$h -> ${super.toString()}"
}
