/*
 * Wraps ActivityModule as a Dagger Factory for the title TextView: get() and the static proxy both
 * call titleView(), and since that provider is @Nullable a null view passes through unchecked.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.widget.TextView;

import dagger.internal.Factory;

public final class ActivityModule_TitleViewFactory implements Factory<TextView> {
  private final ActivityModule module;

  public ActivityModule_TitleViewFactory(ActivityModule module) {
    // The assert only runs when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  @Nullable
  public TextView get() {
    return module.titleView();
  }

  public static Factory<TextView> create(ActivityModule module) {
    return new ActivityModule_TitleViewFactory(module);
  }

  /** Proxies {@link ActivityModule#titleView()}. */
  public static TextView proxyTitleView(ActivityModule instance) {
    return instance.titleView();
  }
}
