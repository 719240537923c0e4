/*
 * A Dagger members injector that fills PFSubmissionManager's three injected fields from providers;
 * injectMembers sets all three, while each static helper sets one field from the provider it is
 * given.
 */
package com.telvivo.sdk.android.data;

import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFSubmissionManager_MembersInjector implements MembersInjector<PFSubmissionManager> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFSubmissionQueue> pfSubmissionQueueProvider;

  public PFSubmissionManager_MembersInjector(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {  
    // Java assert statements run only when assertions are enabled; otherwise a null provider is
    // stored and fails only when get() is called on it.
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
    assert pfSubmissionQueueProvider != null;
    this.pfSubmissionQueueProvider = pfSubmissionQueueProvider;
  }

  public static MembersInjector<PFSubmissionManager> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {  
      return new PFSubmissionManager_MembersInjector(pfServiceProvider, pfFileServiceProvider, pfSubmissionQueueProvider);
  }

  @Override
  public void injectMembers(PFSubmissionManager instance) {
    // A null target fails here with a message rather than at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider anew, so whether targets share instances depends on how the
    // providers are scoped.
    instance.pfService = this.pfServiceProvider.get();
    instance.pfFileService = this.pfFileServiceProvider.get();
    instance.pfSubmissionQueue = this.pfSubmissionQueueProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do not check the target for null.
   */
  public static void injectPfService(PFSubmissionManager instance, Provider<PFService> pfServiceProvider) {
    instance.pfService = pfServiceProvider.get();
  }

  public static void injectPfFileService(PFSubmissionManager instance, Provider<PFFileService> pfFileServiceProvider) {
    instance.pfFileService = pfFileServiceProvider.get();
  }

  public static void injectPfSubmissionQueue(PFSubmissionManager instance, Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {
    instance.pfSubmissionQueue = pfSubmissionQueueProvider.get();
  }
}
