/*
 * Supplies a ContactListWebViewFragment with its views, its two services and its web presenter,
 * all taken from Dagger providers given at construction. create and the constructor only store the
 * six providers. injectMembers passes the first five providers on to static helpers of
 * SubmissionFragment_MembersInjector, and it assigns only webPresenter itself. injectWebPresenter
 * sets that one field by itself, so other injector code can fill just this member.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ContactListWebViewFragment_MembersInjector implements MembersInjector<ContactListWebViewFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<BaseWebPresenter> webPresenterProvider;

  public ContactListWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    // These asserts check for null providers only when the runtime has assertions enabled.
    // Otherwise a null is stored and nothing fails here.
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
    assert webPresenterProvider != null;
    this.webPresenterProvider = webPresenterProvider;
  }

  public static MembersInjector<ContactListWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new ContactListWebViewFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfFileServiceProvider,
        pfServiceProvider,
        webPresenterProvider);
  }

  @Override
  public void injectMembers(ContactListWebViewFragment instance) {
    // The check on the target runs before any provider is asked for a value, so a null target
    // never triggers a get() call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The footer, title, toolbar and both service members are filled through
    // SubmissionFragment_MembersInjector helpers, which receive the provider rather than its
    // value.
    SubmissionFragment_MembersInjector.injectFooterView(instance, footerViewProvider);
    SubmissionFragment_MembersInjector.injectTitleView(instance, titleViewProvider);
    SubmissionFragment_MembersInjector.injectToolbar(instance, toolbarProvider);
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider);
    SubmissionFragment_MembersInjector.injectPfService(instance, pfServiceProvider);
    // Each injection calls get() once for this member. Whether the instance is new or shared
    // depends on the provider's scope.
    instance.webPresenter = webPresenterProvider.get();
  }

  /**
   * Asks the provider for a fresh value and writes it straight to the field, with no null check on
   * the target.
   */
  public static void injectWebPresenter(
      ContactListWebViewFragment instance, Provider<BaseWebPresenter> webPresenterProvider) {
    instance.webPresenter = webPresenterProvider.get();
  }
}
