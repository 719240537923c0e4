/*
 * Wraps ActivityModule as a Dagger Factory for the Toolbar: get() and the static proxy both call
 * toolbar(), and since that provider is @Nullable a null toolbar passes through without a check.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import dagger.internal.Factory;

public final class ActivityModule_ToolbarFactory implements Factory<Toolbar> {
  private final ActivityModule module;

  public ActivityModule_ToolbarFactory(ActivityModule module) {
    // The assert only runs when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  @Nullable
  public Toolbar get() {
    return module.toolbar();
  }

  public static Factory<Toolbar> create(ActivityModule module) {
    return new ActivityModule_ToolbarFactory(module);
  }

  /** Proxies {@link ActivityModule#toolbar()}. */
  public static Toolbar proxyToolbar(ActivityModule instance) {
    return instance.toolbar();
  }
}
