/*
 * Dagger factory for SparringRemoteRepository: get and newInstance each build a new repository
 * with its no-argument constructor, and create returns one shared factory.
 */
package com.talsadex.student.ui.sparring;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SparringRemoteRepository_Factory implements Factory<SparringRemoteRepository> {
  @Override
  public SparringRemoteRepository get() {
    return newInstance();
  }

  public static SparringRemoteRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SparringRemoteRepository newInstance() {
    return new SparringRemoteRepository();
  }

  // The holder class defers building the shared factory until create first touches it.
  private static final class InstanceHolder {
    private static final SparringRemoteRepository_Factory INSTANCE = new SparringRemoteRepository_Factory();
  }
}
