/*
 * Builds NativeFormListPresenter instances for Dagger. The six service and option dependencies
 * come from providers, and the members injector runs on each new instance. The static create
 * method wraps the constructor so that callers can obtain the factory as a plain Factory. The
 * factory holds only these final references and keeps no other state, so a single instance can
 * serve repeated get calls.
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
 * Each field is final and is set once in the constructor, so the factory's wiring cannot change
 * after it is built.
 */
public final class NativeFormListPresenter_Factory implements Factory<NativeFormListPresenter> {
  /**
   * This injector runs after construction and fills any field- or method-injected members that the
   * presenter declares beyond its constructor arguments.
   */
  private final MembersInjector<NativeFormListPresenter> nativeFormListPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public NativeFormListPresenter_Factory(
      MembersInjector<NativeFormListPresenter> nativeFormListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    // These asserts only run when the JVM has assertions enabled. With assertions off, a null
    // argument is stored as given.
    assert nativeFormListPresenterMembersInjector != null;
    this.nativeFormListPresenterMembersInjector = nativeFormListPresenterMembersInjector;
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
  public NativeFormListPresenter get() {
    // Every call asks each provider for a value, so each get returns a new presenter. Whether the
    // dependencies are shared between presenters depends on how the providers are scoped. The
    // arguments are passed in the constructor's parameter order, and then injectMembers fills the
    // injected members and returns that same instance.
    return MembersInjectors.injectMembers(
        nativeFormListPresenterMembersInjector, new NativeFormListPresenter(
            serviceProvider.get(), 
            fileServiceProvider.get(), 
            spiceManagerProvider.get(), 
            submissionQueueProvider.get(), 
            submissionHandlerProvider.get(), 
            optionsProvider.get()));
  }

  /**
   * This is a static entry point that returns the factory typed as the Dagger interface. It does
   * the same checks and storage as the constructor.
   */
  public static Factory<NativeFormListPresenter> create(
      MembersInjector<NativeFormListPresenter> nativeFormListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    return new NativeFormListPresenter_Factory(
        nativeFormListPresenterMembersInjector, 
        serviceProvider, 
        fileServiceProvider, 
        spiceManagerProvider, 
        submissionQueueProvider, 
        submissionHandlerProvider, 
        optionsProvider);
  }
}
