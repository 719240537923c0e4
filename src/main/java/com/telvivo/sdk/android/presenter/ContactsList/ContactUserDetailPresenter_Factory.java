/*
 * Builds a ContactUserDetailPresenter for Dagger each time get() is called. It takes one value
 * from each of six providers, passes them to the presenter's injectable constructor, and then runs
 * the members injector over the new object. It holds providers rather than values, so every get()
 * queries every provider again. Whether two presenters share a dependency depends on how that
 * provider's binding is scoped. The static create method is just another route to the constructor.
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

public final class ContactUserDetailPresenter_Factory implements Factory<ContactUserDetailPresenter> {
  /**
   * Runs after the constructor and fills any injectable fields or methods that the presenter or
   * its base classes declare.
   */
  private final MembersInjector<ContactUserDetailPresenter> contactUserDetailPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public ContactUserDetailPresenter_Factory(
      MembersInjector<ContactUserDetailPresenter> contactUserDetailPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null is stored silently
    // and first fails inside get().
    assert contactUserDetailPresenterMembersInjector != null;
    this.contactUserDetailPresenterMembersInjector = contactUserDetailPresenterMembersInjector;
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
   * The arguments are read in constructor parameter order, service first and options last. Any
   * provider that throws stops construction before member injection happens.
   */
  @Override
  public ContactUserDetailPresenter get() {
    // Dagger's MembersInjectors.injectMembers injects into the instance and returns that same
    // instance, so the caller receives a fully injected presenter.
    return MembersInjectors.injectMembers(
        contactUserDetailPresenterMembersInjector,
        new ContactUserDetailPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get()));
  }

  /**
   * A static factory method equivalent to the constructor. Generated component code normally calls
   * this rather than new.
   */
  public static Factory<ContactUserDetailPresenter> create(
      MembersInjector<ContactUserDetailPresenter> contactUserDetailPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    return new ContactUserDetailPresenter_Factory(contactUserDetailPresenterMembersInjector, serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
