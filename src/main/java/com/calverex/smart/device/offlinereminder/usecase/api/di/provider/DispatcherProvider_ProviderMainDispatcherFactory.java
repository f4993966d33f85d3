/*
 * Adapts the DispatcherProvider module's main-dispatcher method to Dagger's Factory interface, so
 * the object graph can get that CoroutineDispatcher on request. Each get call goes through the
 * static providerMainDispatcher, which asks the module and fails on a null result.
 */
package com.calverex.smart.device.offlinereminder.usecase.api.di.provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DispatcherProvider_ProviderMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  /**
   * Module that supplies the dispatcher; this factory keeps no copy of the result and asks the
   * module again on every get.
   */
  private final DispatcherProvider module;

  private DispatcherProvider_ProviderMainDispatcherFactory(DispatcherProvider module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return providerMainDispatcher(module);
  }

  public static DispatcherProvider_ProviderMainDispatcherFactory create(DispatcherProvider module) {
    return new DispatcherProvider_ProviderMainDispatcherFactory(module);
  }

  public static CoroutineDispatcher providerMainDispatcher(DispatcherProvider instance) {
    // A null from the module method fails here rather than reaching injected code.
    return Preconditions.checkNotNullFromProvides(instance.providerMainDispatcher());
  }
}
