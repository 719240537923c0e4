/*
 * Dagger factory that builds a new BaseSubmissionPresenter on each get(). It holds six providers,
 * one per constructor argument, and pulls each one in the constructor's parameter order. The
 * static create method is a shortcut for the constructor.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseSubmissionPresenter_Factory implements Factory<BaseSubmissionPresenter> {
  /**
   * Providers are stored rather than resolved, so dependencies are only fetched when get is
   * called.
   */
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public BaseSubmissionPresenter_Factory(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    // These asserts are checked only when Java assertions are enabled. When they are off, a null
    // provider is stored and fails later, when get calls it.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert fileServiceProvider != null;
    this.fileServiceProvider = fileServiceProvider;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
    assert submissionQueueProvider != null;
    this.submissionQueueProvider = submissionQueueProvider;
    assert submissionHandlerProvider != null;
    this.submissionHandlerProvider = submissionHandlerProvider;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  /**
   * Nothing is cached. Each call asks every provider once and returns a fresh presenter; whether
   * the dependencies are shared depends on the providers.
   */
  @Override
  public BaseSubmissionPresenter get() {    
    return new BaseSubmissionPresenter(
        serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get());
  }

  public static Factory<BaseSubmissionPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {    
    // Does the same as calling the constructor directly, but returns the result typed as Factory.
    return new BaseSubmissionPresenter_Factory(serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
