/*
 * Wraps a MiniAppContext and forwards every context getter and setter, release, and the version,
 * resource, channel, tracking and kit members to the wrapped instance. Because the overrides read
 * and write through the wrapped instance, state set through the wrapper or the original is shared.
 * MiniAppContext passes one of these to each internal API channel it builds.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.core.api.resource.MiniAppResourceProvider
import com.zenlanex.smart.gzlminiapp.core.api.track.TrackBridge
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIExtraEnv
import com.calverex.android.universal.base.TUNIReporter
import com.calverex.android.universal.base.TUNISecurityManager
import com.calverex.android.universal.base.TUNIWindowEnv

/**
 * The superclass is constructed from the wrapped context's own context, mini app object and
 * channel. Every override below reads the wrapped instance, not these copies.
 */
class MiniAppContextDelegate(private val delegate: MiniAppContext) :
    MiniAppContext(delegate.context, delegate.miniObj, delegate.channel) {
    override fun setOrigin(origin: Context?) {
        delegate.setOrigin(origin)
    }

    override fun getContext(): Context? {
        return delegate.context
    }

    override fun setWindowEnv(windowEnv: TUNIWindowEnv?) {
        delegate.windowEnv = windowEnv
    }

    override fun getWindowEnv(): TUNIWindowEnv? {
        return delegate.windowEnv
    }

    override fun setAppId(id: String?) {
        delegate.setAppId(id)
    }

    override fun getAppId(): String? {
        return delegate.appId
    }

    override fun getActivity(): Activity? {
        return delegate.activity
    }

    override fun setSecurityManager(securityManager: TUNISecurityManager?) {
        delegate.securityManager = securityManager
    }

    override fun getSecurityManager(): TUNISecurityManager? {
        return delegate.securityManager
    }

    override fun setReporter(reporter: TUNIReporter?) {
        delegate.reporter = reporter
    }

    override fun getReporter(): TUNIReporter? {
        return delegate.reporter
    }

    override fun getChannel(): TUNIChannelType? {
        return delegate.channel
    }

    override fun setExtraEnv(extraEnv: TUNIExtraEnv?) {
        delegate.extraEnv = extraEnv
    }

    override fun getExtraEnv(): TUNIExtraEnv? {
        return delegate.extraEnv
    }

    override fun putExtraBundle(bundle: Bundle?) {
        delegate.putExtraBundle(bundle)
    }

    override fun getExtraBundle(): Bundle? {
        return delegate.extraBundle
    }

    /**
     * Releasing through the wrapper releases the wrapped context, including its public API
     * channel.
     */
    override fun release() {
        delegate.release()
    }

    override val containerVersion: String
        get() = delegate.containerVersion

    override val resourceProvider: MiniAppResourceProvider
        get() = delegate.resourceProvider

    /**
     * Returns the wrapped context's channel, so using the wrapper never creates a second public
     * API channel.
     */
    override val publicApiChannel: PublicApiChannel
        get() = delegate.publicApiChannel

    override val trackBridge: TrackBridge
        get() = delegate.trackBridge

    override val supportedKits: Set<String>
        get() = delegate.supportedKits

    // Compared by identity, not by the wrapped context.
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    /**
     * Matches equals, so two wrappers around the same context count as distinct keys.
     */
    override fun hashCode(): Int {
        return System.identityHashCode(this)
    }
}
