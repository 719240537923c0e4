/*
 * Builds ListWebPresenter instances for Dagger from six providers and a members injector. Each
 * get() pulls a fresh value from every provider, calls the presenter constructor with them, then
 * runs the members injector on the new object before returning it. The static create method only
 * passes its arguments to the constructor, so a factory is always built with all seven
 * dependencies it later uses.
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

public final class ListWebPresenter_Factory implements Factory<ListWebPresenter> {
  private final MembersInjector<ListWebPresenter> listWebPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public ListWebPresenter_Factory(
      MembersInjector<ListWebPresenter> listWebPresenterMembersInjector, 
      Provider<PFService> serviceProvider, 
      Provider<PFFileService> fileServiceProvider, 
      Provider<PFSpiceManager> spiceManagerProvider, 
      Provider<PFSubmissionQueue> submissionQueueProvider, 
      Provider<PFSubmissionHandler> submissionHandlerProvider, 
      Provider<PFOptions> optionsProvider) {  
    // These checks run only when Java assertions are enabled; with assertions off, a null provider
    // is stored and fails only later, when get() calls it.
    assert listWebPresenterMembersInjector != null;
    this.listWebPresenterMembersInjector = listWebPresenterMembersInjector;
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
  public ListWebPresenter get() {  
    // The constructor runs before member injection, so injected fields are not yet set while the
    // presenter and its superclass constructors execute. Every call returns a new presenter, not a
    // shared one.
    return MembersInjectors.injectMembers(listWebPresenterMembersInjector, new ListWebPresenter(
        serviceProvider.get(), 
        fileServiceProvider.get(), 
        spiceManagerProvider.get(), 
        submissionQueueProvider.get(), 
        submissionHandlerProvider.get(), 
        optionsProvider.get()));
  }

  public static Factory<ListWebPresenter> create(
      MembersInjector<ListWebPresenter> listWebPresenterMembersInjector, 
      Provider<PFService> serviceProvider, 
      Provider<PFFileService> fileServiceProvider, 
      Provider<PFSpiceManager> spiceManagerProvider, 
      Provider<PFSubmissionQueue> submissionQueueProvider, 
      Provider<PFSubmissionHandler> submissionHandlerProvider, 
      Provider<PFOptions> optionsProvider) {  
    return new ListWebPresenter_Factory(
        listWebPresenterMembersInjector, 
        serviceProvider, 
        fileServiceProvider, 
        spiceManagerProvider, 
        submissionQueueProvider, 
        submissionHandlerProvider, 
        optionsProvider);
  }
}
