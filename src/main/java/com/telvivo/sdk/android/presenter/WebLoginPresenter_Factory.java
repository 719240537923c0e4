/*
 * Builds WebLoginPresenter instances for Dagger, pulling one value from each of three providers on
 * every get call. Unlike the contact list factories, it has no members injection step, so the
 * presenter receives only its constructor arguments.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebLoginPresenter_Factory implements Factory<WebLoginPresenter> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFOptions> pfOptionsProvider;

  public WebLoginPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFOptions> pfOptionsProvider) {
    // These null checks run only when Java assertions are enabled.
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
    assert pfOptionsProvider != null;
    this.pfOptionsProvider = pfOptionsProvider;
  }

  @Override
  public WebLoginPresenter get() {
    // A new presenter on every call; the provider values go in the order service, file service,
    // options.
    return new WebLoginPresenter(
        pfServiceProvider.get(), pfFileServiceProvider.get(), pfOptionsProvider.get());
  }

  /**
   * Static wrapper over the constructor, using the same provider order.
   */
  public static Factory<WebLoginPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFOptions> pfOptionsProvider) {
    return new WebLoginPresenter_Factory(
        pfServiceProvider, pfFileServiceProvider, pfOptionsProvider);
  }
}
