/*
 * Dagger factory for TutorialPresenter. On each get() call it pulls one value from each of six
 * providers, constructs the presenter with them in parameter order, and runs the members injector
 * over the result before returning it. It stores providers rather than resolved values, so scoping
 * rules decide whether repeated calls share dependencies. The static create method and the
 * constructor give the same object.
 */
package com.telvivo.sdk.android.presenter.Tutorial;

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

public final class TutorialPresenter_Factory implements Factory<TutorialPresenter> {
  /**
   * Applied after construction to fill any injectable members on the presenter or its base
   * classes.
   */
  private final MembersInjector<TutorialPresenter> tutorialPresenterMembersInjector;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public TutorialPresenter_Factory(
      MembersInjector<TutorialPresenter> tutorialPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    // These checks are active only with assertions enabled. Without them a null provider is kept
    // and fails later, inside get().
    assert tutorialPresenterMembersInjector != null;
    this.tutorialPresenterMembersInjector = tutorialPresenterMembersInjector;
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
  public TutorialPresenter get() {
    // MembersInjectors.injectMembers returns the same presenter it received. The caller therefore
    // gets the freshly constructed object after field injection.
    return MembersInjectors.injectMembers(
        tutorialPresenterMembersInjector,
        new TutorialPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get()));
  }

  /**
   * A static factory method equivalent to the constructor. Generated components normally call
   * this.
   */
  public static Factory<TutorialPresenter> create(
      MembersInjector<TutorialPresenter> tutorialPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    return new TutorialPresenter_Factory(tutorialPresenterMembersInjector, serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
