/*
 * Builds the offline-reminder usecase for Dagger by handing a repository to the UsecaseProvider
 * module. The repository comes from a separate Provider, so the factory depends on whatever
 * binding supplies IOfflineReminderRepository. On get, the repository is resolved first, then
 * passed to the static providerOfflineReminderUsecase, which calls the module and rejects a null
 * usecase.
 */
package com.calverex.smart.device.offlinereminder.usecase.provider;

import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;
import com.calverex.smart.device.offlinereminder.usecase.api.usecase.IDevOfflineReminderUsecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UsecaseProvider_ProviderOfflineReminderUsecaseFactory implements Factory<IDevOfflineReminderUsecase> {
  private final UsecaseProvider module;

  /**
   * Resolved lazily: nothing is fetched until get runs, so building this factory does not build a
   * repository.
   */
  private final Provider<IOfflineReminderRepository> repositoryProvider;

  private UsecaseProvider_ProviderOfflineReminderUsecaseFactory(UsecaseProvider module,
      Provider<IOfflineReminderRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IDevOfflineReminderUsecase get() {
    // Each get asks the repository provider again, so the repository and usecase are only as
    // shared as that provider's own binding makes them.
    return providerOfflineReminderUsecase(module, repositoryProvider.get());
  }

  public static UsecaseProvider_ProviderOfflineReminderUsecaseFactory create(UsecaseProvider module,
      Provider<IOfflineReminderRepository> repositoryProvider) {
    return new UsecaseProvider_ProviderOfflineReminderUsecaseFactory(module, repositoryProvider);
  }

  public static IDevOfflineReminderUsecase providerOfflineReminderUsecase(UsecaseProvider instance,
      IOfflineReminderRepository repository) {
    // The module decides which IDevOfflineReminderUsecase implementation to return; a null from it
    // fails here instead of reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.providerOfflineReminderUsecase(repository));
  }
}
