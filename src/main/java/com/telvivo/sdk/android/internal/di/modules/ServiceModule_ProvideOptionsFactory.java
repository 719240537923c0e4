/*
 * Lets Dagger obtain PFOptions from ServiceModule.provideOptions(); get() rejects a null result,
 * since the provider is not @Nullable.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideOptionsFactory implements Factory<PFOptions> {
  private final ServiceModule module;

  public ServiceModule_ProvideOptionsFactory(ServiceModule module) {
    // The assert only runs when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PFOptions get() {
    return Preconditions.checkNotNull(
        module.provideOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PFOptions> create(ServiceModule module) {
    return new ServiceModule_ProvideOptionsFactory(module);
  }
}
