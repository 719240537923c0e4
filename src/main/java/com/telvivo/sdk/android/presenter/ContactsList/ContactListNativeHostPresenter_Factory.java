/*
 * Builds ContactListNativeHostPresenter instances for Dagger. The constructor keeps a members
 * injector plus one Provider for each presenter constructor argument. Each get call pulls a value
 * from every provider, constructs the presenter, then runs the members injector over the new
 * instance before returning it. The static create method wraps the constructor with the same
 * arguments in the same order.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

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

public final class ContactListNativeHostPresenter_Factory implements Factory<ContactListNativeHostPresenter> {
  /**
   * Applies field and method injection to each presenter after construction; get runs it only once
   * the constructor has returned.
   */
  private final MembersInjector<ContactListNativeHostPresenter>
      contactListNativeHostPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  /**
   * Takes the injector first, then the providers in the same order as the presenter constructor's
   * parameters.
   */
  public ContactListNativeHostPresenter_Factory(
      MembersInjector<ContactListNativeHostPresenter> contactListNativeHostPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored as is and shows up later as a NullPointerException inside get.
    assert contactListNativeHostPresenterMembersInjector != null;
    this.contactListNativeHostPresenterMembersInjector =
        contactListNativeHostPresenterMembersInjector;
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
  public ContactListNativeHostPresenter get() {
    // Provider get calls run in argument order: service, file service, spice manager, queue,
    // handler, options. Whether each returns a shared or a new object depends on how that provider
    // was bound.
    return MembersInjectors.injectMembers(
        contactListNativeHostPresenterMembersInjector,
        new ContactListNativeHostPresenter(
            serviceProvider.get(),
            fileServiceProvider.get(),
            spiceManagerProvider.get(),
            submissionQueueProvider.get(),
            submissionHandlerProvider.get(),
            optionsProvider.get()));
  }

  /**
   * Static form of the constructor that returns the result typed as Factory, so callers depend
   * only on the interface.
   */
  public static Factory<ContactListNativeHostPresenter> create(
      MembersInjector<ContactListNativeHostPresenter> contactListNativeHostPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    return new ContactListNativeHostPresenter_Factory(
        contactListNativeHostPresenterMembersInjector,
        serviceProvider,
        fileServiceProvider,
        spiceManagerProvider,
        submissionQueueProvider,
        submissionHandlerProvider,
        optionsProvider);
  }
}
