/*
 * Dagger factory for SparringRepository, whose one dependency is a SparringRemoteRepository:
 * create wraps a provider in a new factory, and each get asks that provider for a remote
 * repository and passes it to newInstance.
 */
package com.talsadex.student.ui.sparring;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SparringRepository_Factory implements Factory<SparringRepository> {
  private final Provider<SparringRemoteRepository> remoteRepositoryProvider;

  public SparringRepository_Factory(
      Provider<SparringRemoteRepository> remoteRepositoryProvider) {
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public SparringRepository get() {
    // Whether the remote repository is shared or new on each call depends on the provider given to
    // create.
    return newInstance(remoteRepositoryProvider.get());
  }

  public static SparringRepository_Factory create(
      Provider<SparringRemoteRepository> remoteRepositoryProvider) {
    return new SparringRepository_Factory(remoteRepositoryProvider);
  }

  public static SparringRepository newInstance(SparringRemoteRepository remoteRepository) {
    return new SparringRepository(remoteRepository);
  }
}
