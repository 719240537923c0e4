/*
 * Dagger factory that supplies the Context from ServiceModule.context() on every get() and rejects
 * a null result.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ContextFactory implements Factory<Context> {
  private final ServiceModule module;

  public ServiceModule_ContextFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        module.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ServiceModule module) {
    return new ServiceModule_ContextFactory(module);
  }
}
