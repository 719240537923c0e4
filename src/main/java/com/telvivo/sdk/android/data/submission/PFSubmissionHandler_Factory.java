/*
 * Dagger factory that turns five providers into PFSubmissionHandler instances. create wraps the
 * providers, and each get() resolves all five of them again and passes the results to the @Inject
 * constructor. Whether two handlers share a queue or spice manager depends on how those providers
 * are scoped.
 */
package com.telvivo.sdk.android.data.submission;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PFSubmissionHandler on every get(); all of them share the provided queue.
 */
public final class PFSubmissionHandler_Factory implements Factory<PFSubmissionHandler> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<Context> contextProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFSubmissionHandler_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<Context> contextProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    // These checks run only with assertions enabled. Otherwise a null provider first fails when
    // get() is called.
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert submissionQueueProvider != null;
    this.submissionQueueProvider = submissionQueueProvider;
    assert spiceManagerProvider != null;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFSubmissionHandler get() {  
    // The argument order must match the constructor: service, file service, context, queue, spice
    // manager.
    return new PFSubmissionHandler(pfServiceProvider.get(), pfFileServiceProvider.get(), contextProvider.get(), submissionQueueProvider.get(), spiceManagerProvider.get());
  }

  public static Factory<PFSubmissionHandler> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<Context> contextProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    return new PFSubmissionHandler_Factory(pfServiceProvider, pfFileServiceProvider, contextProvider, submissionQueueProvider, spiceManagerProvider);
  }
}
