/*
 * Lets Dagger obtain PFOptions from AppModule.provideOptions(); get() rejects a null result, since
 * that provider is not @Nullable.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOptionsFactory implements Factory<PFOptions> {
  private final AppModule module;

  public AppModule_ProvideOptionsFactory(AppModule module) {
    // The assert runs only with assertions enabled; otherwise a null module fails at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public PFOptions get() {
    return Preconditions.checkNotNull(
        module.provideOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PFOptions> create(AppModule module) {
    return new AppModule_ProvideOptionsFactory(module);
  }
}
