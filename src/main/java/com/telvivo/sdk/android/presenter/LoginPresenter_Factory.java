/*
 * Builds LoginPresenter for Dagger. Each get call takes one value from each of the four providers
 * and passes them to the constructor in the order spice manager, service, file service, options.
 * create is a static shortcut to the constructor. The providers are held rather than their values,
 * so every get builds a new presenter from whatever the providers return at that moment.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFOptions> optionsProvider;

  public LoginPresenter_Factory(
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFOptions> optionsProvider) {
    // The asserts reject null providers only when assertions are enabled; otherwise a null
    // provider throws a NullPointerException later, when get calls it.
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert fileServiceProvider != null;
    this.fileServiceProvider = fileServiceProvider;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public LoginPresenter get() {
    return new LoginPresenter(
        spiceManagerProvider.get(),
        serviceProvider.get(),
        fileServiceProvider.get(),
        optionsProvider.get());
  }

  public static Factory<LoginPresenter> create(
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFOptions> optionsProvider) {
    return new LoginPresenter_Factory(
        spiceManagerProvider, serviceProvider, fileServiceProvider, optionsProvider);
  }
}
