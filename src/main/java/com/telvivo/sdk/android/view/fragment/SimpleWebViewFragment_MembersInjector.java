/*
 * Dagger members injector that fills the injectable fields of a SimpleWebViewFragment from six
 * providers. create only wraps the constructor. injectMembers takes one value from every provider
 * per call and writes it into the matching field, while injectWebPresenter sets only the
 * presenter. Five of the written fields are not declared in SimpleWebViewFragment itself, so they
 * come from its superclasses and must stay accessible from this class.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SimpleWebViewFragment_MembersInjector implements MembersInjector<SimpleWebViewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<BaseWebPresenter> webPresenterProvider;

  public SimpleWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    // These assert lines only run when Java assertions are enabled. Otherwise a null provider is
    // accepted here without complaint.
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

  public static MembersInjector<SimpleWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new SimpleWebViewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfFileServiceProvider, pfServiceProvider, webPresenterProvider);
  }

  @Override
  public void injectMembers(SimpleWebViewFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called at injection time. Whether two fragments share an instance therefore
    // depends on how each provider is bound, not on this class.
    instance.footerView = footerViewProvider.get();
    instance.titleView = titleViewProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
    instance.webPresenter = webPresenterProvider.get();
  }

  /**
   * Sets only the presenter and, unlike injectMembers, does no null check on the instance.
   */
  public static void injectWebPresenter(SimpleWebViewFragment instance, Provider<BaseWebPresenter> webPresenterProvider) {
    instance.webPresenter = webPresenterProvider.get();
  }
}
