/*
 * Dagger members injector for BackgroundSubmissionService. A service is created by the platform
 * rather than through an injectable constructor, so its five package-visible fields are assigned
 * after construction. injectMembers fills all of them in one pass, each from its own provider. The
 * static inject methods each set a single field from a given provider. create is the static
 * factory that generated component code uses. Providers are queried on every injection, so each
 * call asks every provider again.
 */
package com.telvivo.sdk.android.service;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundSubmissionService_MembersInjector implements MembersInjector<BackgroundSubmissionService> {
  private final Provider<PFFileService> mFileServiceProvider;
  private final Provider<PFSubmissionQueue> mSubmissionQueueProvider;
  private final Provider<PFService> mServiceProvider;
  private final Provider<PFSubmissionHandler> mSubmissionHandlerProvider;
  private final Provider<PFSpiceManager> mSpiceManagerProvider;

  /**
   * These null checks run only with Java assertions enabled. Without them a null provider is kept
   * and only fails later, during injection.
   */
  public BackgroundSubmissionService_MembersInjector(
      Provider<PFFileService> mFileServiceProvider, Provider<PFSubmissionQueue> mSubmissionQueueProvider, Provider<PFService> mServiceProvider, Provider<PFSubmissionHandler> mSubmissionHandlerProvider, Provider<PFSpiceManager> mSpiceManagerProvider) {
    assert mFileServiceProvider != null;
    this.mFileServiceProvider = mFileServiceProvider;
    assert mSubmissionQueueProvider != null;
    this.mSubmissionQueueProvider = mSubmissionQueueProvider;
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mSubmissionHandlerProvider != null;
    this.mSubmissionHandlerProvider = mSubmissionHandlerProvider;
    assert mSpiceManagerProvider != null;
    this.mSpiceManagerProvider = mSpiceManagerProvider;
  }

  public static MembersInjector<BackgroundSubmissionService> create(Provider<PFFileService> mFileServiceProvider, Provider<PFSubmissionQueue> mSubmissionQueueProvider, Provider<PFService> mServiceProvider, Provider<PFSubmissionHandler> mSubmissionHandlerProvider, Provider<PFSpiceManager> mSpiceManagerProvider) {
    return new BackgroundSubmissionService_MembersInjector(
        mFileServiceProvider, mSubmissionQueueProvider, mServiceProvider, mSubmissionHandlerProvider, mSpiceManagerProvider);
  }

  /**
   * Assigns fields in declaration order. If a provider throws, the fields after it keep their
   * previous values.
   */
  @Override
  public void injectMembers(BackgroundSubmissionService instance) {
    // An explicit check with a clear message, made before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFileService = mFileServiceProvider.get();
    instance.mSubmissionQueue = mSubmissionQueueProvider.get();
    instance.mService = mServiceProvider.get();
    instance.mSubmissionHandler = mSubmissionHandlerProvider.get();
    instance.mSpiceManager = mSpiceManagerProvider.get();
  }

  /**
   * Sets one field from the given provider and leaves the other fields unchanged. A null instance
   * throws a NullPointerException when the field is assigned.
   */
  public static void injectMFileService(BackgroundSubmissionService instance, Provider<PFFileService> mFileServiceProvider) {
    instance.mFileService = mFileServiceProvider.get();
  }

  public static void injectMSubmissionQueue(BackgroundSubmissionService instance, Provider<PFSubmissionQueue> mSubmissionQueueProvider) {
    instance.mSubmissionQueue = mSubmissionQueueProvider.get();
  }

  public static void injectMService(BackgroundSubmissionService instance, Provider<PFService> mServiceProvider) {
    instance.mService = mServiceProvider.get();
  }

  public static void injectMSubmissionHandler(BackgroundSubmissionService instance, Provider<PFSubmissionHandler> mSubmissionHandlerProvider) {
    instance.mSubmissionHandler = mSubmissionHandlerProvider.get();
  }

  public static void injectMSpiceManager(BackgroundSubmissionService instance, Provider<PFSpiceManager> mSpiceManagerProvider) {
    instance.mSpiceManager = mSpiceManagerProvider.get();
  }
}
