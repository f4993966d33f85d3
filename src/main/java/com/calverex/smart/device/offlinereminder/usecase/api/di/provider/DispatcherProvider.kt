package com.calverex.smart.device.offlinereminder.usecase.api.di.provider

import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Hands the offline reminder use cases the coroutine dispatchers they run on, so a test can
 * give them others.
 */
@Module
class DispatcherProvider {

    @Provides
    fun providerMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    @Provides
    fun providerIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    fun providerDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @Provides
    fun providerUnconfinedDispatcher(): CoroutineDispatcher = Dispatchers.Unconfined
}
