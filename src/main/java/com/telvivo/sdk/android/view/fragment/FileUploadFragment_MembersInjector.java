/*
 * Sets a FileUploadFragment's presenter and submission queue from two providers, calling get on
 * each once per injectMembers call. The static helpers set one field each.
 */
package com.telvivo.sdk.android.view.fragment;

import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileUploadFragment_MembersInjector implements MembersInjector<FileUploadFragment> {
  private final Provider<UploadWebPresenter> uploadPresenterProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;

  /**
   * These null checks run only when JVM assertions are enabled.
   */
  public FileUploadFragment_MembersInjector(Provider<UploadWebPresenter> uploadPresenterProvider, Provider<PFSubmissionQueue> submissionQueueProvider) {  
    assert uploadPresenterProvider != null;
    this.uploadPresenterProvider = uploadPresenterProvider;
    assert submissionQueueProvider != null;
    this.submissionQueueProvider = submissionQueueProvider;
  }

  /**
   * Static factory equivalent to calling the constructor with the same two providers.
   */
  public static MembersInjector<FileUploadFragment> create(Provider<UploadWebPresenter> uploadPresenterProvider, Provider<PFSubmissionQueue> submissionQueueProvider) {  
      return new FileUploadFragment_MembersInjector(uploadPresenterProvider, submissionQueueProvider);
  }

  @Override
  public void injectMembers(FileUploadFragment instance) {
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadPresenter = this.uploadPresenterProvider.get();
    instance.submissionQueue = this.submissionQueueProvider.get();
  }

  /**
   * Sets only the presenter and does not check the instance for null.
   */
  public static void injectUploadPresenter(FileUploadFragment instance, Provider<UploadWebPresenter> uploadPresenterProvider) {
    instance.uploadPresenter = uploadPresenterProvider.get();
  }

  /**
   * Sets only the submission queue, again without a null check.
   */
  public static void injectSubmissionQueue(FileUploadFragment instance, Provider<PFSubmissionQueue> submissionQueueProvider) {
    instance.submissionQueue = submissionQueueProvider.get();
  }
}
