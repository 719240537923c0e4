/*
 * Supplies Dagger with NativePendingListPresenter instances. It constructs each one from six
 * providers for services, queue, handler and options, then runs the members injector on the
 * result. The static create method returns a new factory built from the same seven arguments.
 * Apart from those final references the factory keeps no state, so repeated get calls differ only
 * by what the providers return.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * The dependency list matches NativeFormListPresenter_Factory because the pending presenter passes
 * the same six values to its superclass constructor.
 */
public final class NativePendingListPresenter_Factory implements Factory<NativePendingListPresenter> {
  /**
   * Applied after construction to fill injected members, including any that the presenter
   * inherits.
   */
  private final MembersInjector<NativePendingListPresenter> nativePendingListPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public NativePendingListPresenter_Factory(
      MembersInjector<NativePendingListPresenter> nativePendingListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    // These checks run only when assertions are enabled. Otherwise nulls are kept as passed.
    assert nativePendingListPresenterMembersInjector != null;
    this.nativePendingListPresenterMembersInjector = nativePendingListPresenterMembersInjector;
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

  @Override
  public NativePendingListPresenter get() {
    // Each provider is queried on every call, so each call yields a separate presenter. The values
    // are passed in constructor order, and injectMembers returns the instance it was given once
    // its members are filled.
    return MembersInjectors.injectMembers(
        nativePendingListPresenterMembersInjector, new NativePendingListPresenter(
            serviceProvider.get(), 
            fileServiceProvider.get(), 
            spiceManagerProvider.get(), 
            submissionQueueProvider.get(), 
            submissionHandlerProvider.get(), 
            optionsProvider.get()));
  }

  /**
   * Static helper that returns the new factory through the Factory interface.
   */
  public static Factory<NativePendingListPresenter> create(
      MembersInjector<NativePendingListPresenter> nativePendingListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    return new NativePendingListPresenter_Factory(
        nativePendingListPresenterMembersInjector, 
        serviceProvider, 
        fileServiceProvider, 
        spiceManagerProvider, 
        submissionQueueProvider, 
        submissionHandlerProvider, 
        optionsProvider);
  }
}
