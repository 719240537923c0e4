/*
 * Creates SiteIdPresenter instances for Dagger from an options provider and a file service
 * provider. It has no members injector, so construction alone sets the presenter up.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SiteIdPresenter_Factory implements Factory<SiteIdPresenter> {
  private final Provider<PFOptions> optionsProvider;
  private final Provider<PFFileService> fileServiceProvider;

  public SiteIdPresenter_Factory(
      Provider<PFOptions> optionsProvider,
      Provider<PFFileService> fileServiceProvider) {  
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
    assert fileServiceProvider != null;
    this.fileServiceProvider = fileServiceProvider;
  }

  /**
   * Both providers are queried on each call, and their results are passed as the constructor's
   * first and second arguments.
   */
  @Override
  public SiteIdPresenter get() {    
    return new SiteIdPresenter(
        optionsProvider.get(), 
        fileServiceProvider.get());
  }

  public static Factory<SiteIdPresenter> create(
      Provider<PFOptions> optionsProvider,
      Provider<PFFileService> fileServiceProvider) {  
    return new SiteIdPresenter_Factory(optionsProvider, fileServiceProvider);
  }
}
