/*
 * A singleton function object that callers invoke with a Context to obtain a floating mini-player
 * provider.
 */
package com.galnevex.businesssdk

import android.content.Context
import com.galnevex.businesssdk.service.FloatingPlayerProvider
import com.galnevex.businesssdk.view.mini.XMMiniPlayerProvider

/**
 * 内置的单例 mini 悬浮播放器 provider 工厂。
 */
internal object FloatViewProviderFactory : (Context) -> FloatingPlayerProvider {
    /**
     * Each call builds a fresh XMMiniPlayerProvider, and the context argument is never read.
     */
    override fun invoke(context: Context): FloatingPlayerProvider =
        XMMiniPlayerProvider()
}
