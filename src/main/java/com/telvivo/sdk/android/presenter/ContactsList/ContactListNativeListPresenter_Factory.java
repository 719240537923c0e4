/*
 * Builds ContactListNativeListPresenter instances for Dagger. Construction stores a members
 * injector and six providers, one for each presenter constructor parameter. Every get call asks
 * each provider for a value, passes the values to the presenter constructor, and then lets the
 * members injector finish the instance before handing it back. create is a static shortcut that
 * forwards its arguments unchanged to the constructor.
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

public final class ContactListNativeListPresenter_Factory implements Factory<ContactListNativeListPresenter> {
  /**
   * Completes injection on each new presenter; get applies it only after the constructor has run.
   */
  private final MembersInjector<ContactListNativeListPresenter>
      contactListNativeListPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  /**
   * Parameter order mirrors the presenter constructor, with the members injector placed first.
   */
  public ContactListNativeListPresenter_Factory(
      MembersInjector<ContactListNativeListPresenter> contactListNativeListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    // Checked only when Java assertions are enabled; with them off, a null provider is stored and
    // first fails as a NullPointerException when get calls it.
    assert contactListNativeListPresenterMembersInjector != null;
    this.contactListNativeListPresenterMembersInjector =
        contactListNativeListPresenterMembersInjector;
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
  public ContactListNativeListPresenter get() {
    // Each get builds a new presenter. The six provider values are fetched in constructor order,
    // and whether any of them is shared depends on its binding.
    return MembersInjectors.injectMembers(
        contactListNativeListPresenterMembersInjector,
        new ContactListNativeListPresenter(
            serviceProvider.get(),
            fileServiceProvider.get(),
            spiceManagerProvider.get(),
            submissionQueueProvider.get(),
            submissionHandlerProvider.get(),
            optionsProvider.get()));
  }

  /**
   * Returns the new factory typed as the Factory interface, with the same argument order as the
   * constructor.
   */
  public static Factory<ContactListNativeListPresenter> create(
      MembersInjector<ContactListNativeListPresenter> contactListNativeListPresenterMembersInjector,
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    return new ContactListNativeListPresenter_Factory(
        contactListNativeListPresenterMembersInjector,
        serviceProvider,
        fileServiceProvider,
        spiceManagerProvider,
        submissionQueueProvider,
        submissionHandlerProvider,
        optionsProvider);
  }
}
