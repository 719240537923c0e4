/*
 * A Dagger factory that builds a new SplashPresenter on each get() call, taking its four
 * dependencies from the providers given at creation. Because the SplashPresenter constructor
 * registers on the default EventBus, each instance built here stays registered until its destroy
 * is called. The null checks are Java assertions, so they run only when assertions are enabled.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFOptions> optionsProvider;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;

  public SplashPresenter_Factory(
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFOptions> optionsProvider,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider) { 
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert fileServiceProvider != null;
    this.fileServiceProvider = fileServiceProvider;
  }

  @Override
  public SplashPresenter get() {    
    // Each provider is asked for a value on every call, so the scoping of those bindings decides
    // whether instances are shared.
    return new SplashPresenter(
        spiceManagerProvider.get(), 
        optionsProvider.get(), 
        serviceProvider.get(), 
        fileServiceProvider.get());
  }

  public static Factory<SplashPresenter> create(
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFOptions> optionsProvider,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider) {  
    return new SplashPresenter_Factory(spiceManagerProvider, optionsProvider, serviceProvider, fileServiceProvider);
  }
}
