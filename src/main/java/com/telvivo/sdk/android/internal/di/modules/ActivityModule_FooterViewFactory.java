/*
 * Wraps ActivityModule as a Dagger Factory for the footer View: get() and the static proxy both
 * call footerView(), and since that provider is @Nullable a null footer passes through with no
 * check.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.view.View;

import dagger.internal.Factory;

public final class ActivityModule_FooterViewFactory implements Factory<View> {
  private final ActivityModule module;

  public ActivityModule_FooterViewFactory(ActivityModule module) {
    // The assert only runs when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  @Nullable
  public View get() {
    return module.footerView();
  }

  public static Factory<View> create(ActivityModule module) {
    return new ActivityModule_FooterViewFactory(module);
  }

  /** Proxies {@link ActivityModule#footerView()}. */
  public static View proxyFooterView(ActivityModule instance) {
    return instance.footerView();
  }
}
