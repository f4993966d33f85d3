/*
 * Creates DefaultDevOfflineReminderUsecase for Dagger by calling its constructor directly, with no
 * module involved. get resolves the repository from its provider and passes it to newInstance,
 * which any caller may also use to build an instance from a repository it already holds.
 */
package com.calverex.smart.device.offlinereminder.usecase.usecase;

import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDevOfflineReminderUsecase_Factory implements Factory<DefaultDevOfflineReminderUsecase> {
  /**
   * Source of the repository; queried once per get call, not when the factory is created.
   */
  private final Provider<IOfflineReminderRepository> repositoryProvider;

  private DefaultDevOfflineReminderUsecase_Factory(
      Provider<IOfflineReminderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DefaultDevOfflineReminderUsecase get() {
    return newInstance(repositoryProvider.get());
  }

  public static DefaultDevOfflineReminderUsecase_Factory create(
      Provider<IOfflineReminderRepository> repositoryProvider) {
    return new DefaultDevOfflineReminderUsecase_Factory(repositoryProvider);
  }

  public static DefaultDevOfflineReminderUsecase newInstance(
      IOfflineReminderRepository repository) {
    // No null check is applied here, unlike the module-backed factories; the constructor receives
    // whatever repository it is given.
    return new DefaultDevOfflineReminderUsecase(repository);
  }
}
