/*
 * Dagger factory that supplies PFService from AppModule.provideService() on every get(), failing
 * when that method returns null.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideServiceFactory implements Factory<PFService> {
  private final AppModule module;

  public AppModule_ProvideServiceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PFService get() {
    // A null from the module throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PFService> create(AppModule module) {
    return new AppModule_ProvideServiceFactory(module);
  }
}
