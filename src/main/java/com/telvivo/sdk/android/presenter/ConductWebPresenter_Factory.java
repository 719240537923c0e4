/*
 * Builds ConductWebPresenter instances for Dagger. The six constructor dependencies come from
 * Providers held since this factory was built, and the stored member injector then fills the
 * presenter's injected fields before get() returns it. create is a static form of the constructor.
 * Because get() asks every Provider again, whether two presenters share a service, queue or
 * handler depends only on what those Providers return.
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
 * Dagger factory. Each get() builds a new ConductWebPresenter from the current provider values, then
 * runs member injection on it.
 */
public final class ConductWebPresenter_Factory implements Factory<ConductWebPresenter> {
  /**
   * Applied to each new presenter after its constructor has returned.
   */
  private final MembersInjector<ConductWebPresenter> conductWebPresenterMembersInjector;
  /**
   * One Provider per constructor parameter, all kept unchanged for the life of this factory.
   */
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public ConductWebPresenter_Factory(
      MembersInjector<ConductWebPresenter> conductWebPresenterMembersInjector, 
      Provider<PFService> serviceProvider, 
      Provider<PFFileService> fileServiceProvider, 
      Provider<PFSpiceManager> spiceManagerProvider, 
      Provider<PFSubmissionQueue> submissionQueueProvider, 
      Provider<PFSubmissionHandler> submissionHandlerProvider, 
      Provider<PFOptions> optionsProvider) {  
    // Each assert checks its argument only when the JVM runs with assertions enabled.
    assert conductWebPresenterMembersInjector != null;
    this.conductWebPresenterMembersInjector = conductWebPresenterMembersInjector;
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
   * Provider values are taken in the order of the constructor's parameters: service, file service,
   * spice manager, submission queue, submission handler, options. If any Provider throws, the
   * build stops before a presenter exists and member injection never runs.
   */
  @Override
  public ConductWebPresenter get() {  
    // The constructor runs before member injection, so injected fields are not yet set inside the
    // ConductWebPresenter constructor.
    return MembersInjectors.injectMembers(conductWebPresenterMembersInjector, new ConductWebPresenter(
        serviceProvider.get(), 
        fileServiceProvider.get(), 
        spiceManagerProvider.get(), 
        submissionQueueProvider.get(), 
        submissionHandlerProvider.get(), 
        optionsProvider.get()));
  }

  /**
   * Does the same as calling the constructor, but returns the result typed as the Factory
   * interface.
   */
  public static Factory<ConductWebPresenter> create(
      MembersInjector<ConductWebPresenter> conductWebPresenterMembersInjector, 
      Provider<PFService> serviceProvider, 
      Provider<PFFileService> fileServiceProvider, 
      Provider<PFSpiceManager> spiceManagerProvider, 
      Provider<PFSubmissionQueue> submissionQueueProvider, 
      Provider<PFSubmissionHandler> submissionHandlerProvider, 
      Provider<PFOptions> optionsProvider) {  
    return new ConductWebPresenter_Factory(
        conductWebPresenterMembersInjector, 
        serviceProvider, 
        fileServiceProvider, 
        spiceManagerProvider, 
        submissionQueueProvider, 
        submissionHandlerProvider, 
        optionsProvider);
  }
}
