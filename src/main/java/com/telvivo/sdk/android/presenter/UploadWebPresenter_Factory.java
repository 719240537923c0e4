/*
 * A Dagger factory that builds a new UploadWebPresenter on each get() call from a submission
 * handler provider and a submission queue provider. The null checks are Java assertions, so they
 * run only when assertions are enabled. Whether presenters share one handler or queue depends on
 * how those provider bindings are scoped.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadWebPresenter_Factory implements Factory<UploadWebPresenter> {
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFSubmissionQueue> pfSubmissionQueueProvider;

  public UploadWebPresenter_Factory(
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) { 
    assert submissionHandlerProvider != null;
    this.submissionHandlerProvider = submissionHandlerProvider;
    assert pfSubmissionQueueProvider != null;
    this.pfSubmissionQueueProvider = pfSubmissionQueueProvider;
  }

  @Override
  public UploadWebPresenter get() {    
    // The constructor only stores its arguments, so a presenter built here has no view until
    // setView is called.
    return new UploadWebPresenter(
        submissionHandlerProvider.get(), 
        pfSubmissionQueueProvider.get());
  }

  public static Factory<UploadWebPresenter> create(
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {  
    return new UploadWebPresenter_Factory(submissionHandlerProvider, pfSubmissionQueueProvider);
  }
}
