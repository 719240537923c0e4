/*
 * Fills SubmissionFragment's five injected fields from Dagger providers. The constructor, or
 * create, stores one provider per field, and injectMembers takes a value from each and assigns
 * footerView, titleView, toolbar, pfFileService and pfService in that order. Each static inject
 * method sets only one of those fields from a supplied provider and leaves the others untouched.
 * Nothing is cached here, so every injection calls get() again, and the provider's scope decides
 * whether the same object comes back.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubmissionFragment_MembersInjector
    implements MembersInjector<SubmissionFragment> {
  /**
   * One provider per injected field, final so the injector cannot be rewired after construction.
   */
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;

  public SubmissionFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {  
    // Asserts are checked only with assertions enabled. Without them a null provider passes here
    // and throws a NullPointerException when injectMembers calls get() on it.
    assert footerViewProvider != null;
    this.footerViewProvider = footerViewProvider;  
    assert titleViewProvider != null;
    this.titleViewProvider = titleViewProvider;  
    assert toolbarProvider != null;
    this.toolbarProvider = toolbarProvider;  
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;  
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
  }

  /**
   * Equivalent to the constructor, and takes its arguments in the same order: footer, title,
   * toolbar, file service, service.
   */
  public static MembersInjector<SubmissionFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {
    return new SubmissionFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfFileServiceProvider,
        pfServiceProvider);
  }

  @Override
  public void injectMembers(SubmissionFragment instance) {
    // Failing fast keeps the providers from being queried for a target that cannot receive the
    // values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must stay visible to this package.
    instance.footerView = footerViewProvider.get();
    instance.titleView = titleViewProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
  }

  public static void injectFooterView(
      SubmissionFragment instance, Provider<View> footerViewProvider) {
    instance.footerView = footerViewProvider.get();
  }

  public static void injectTitleView(
      SubmissionFragment instance, Provider<TextView> titleViewProvider) {
    instance.titleView = titleViewProvider.get();
  }

  public static void injectToolbar(
      SubmissionFragment instance, Provider<Toolbar> toolbarProvider) {
    instance.toolbar = toolbarProvider.get();
  }

  public static void injectPfFileService(
      SubmissionFragment instance, Provider<PFFileService> pfFileServiceProvider) {
    instance.pfFileService = pfFileServiceProvider.get();
  }

  public static void injectPfService(
      SubmissionFragment instance, Provider<PFService> pfServiceProvider) {
    instance.pfService = pfServiceProvider.get();
  }
}
