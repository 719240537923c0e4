/*
 * Dagger members injector for SiteIdFragment that holds one provider per injectable field.
 * injectMembers takes a value from each provider and writes it straight into the presenter,
 * toolbar, footer view and two service fields. The static inject methods each set a single field
 * from a given provider. Since the fields are written directly, they must stay non-private and
 * accessible from this package.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SiteIdFragment_MembersInjector implements MembersInjector<SiteIdFragment> {
  private final Provider<SiteIdPresenter> siteIdPresenterProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<View> footerViewProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;

  public SiteIdFragment_MembersInjector(
      Provider<SiteIdPresenter> siteIdPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {
    // With assertions disabled, the Java runtime default, these checks are skipped and null
    // providers are accepted.
    assert siteIdPresenterProvider != null;
    this.siteIdPresenterProvider = siteIdPresenterProvider;
    assert toolbarProvider != null;
    this.toolbarProvider = toolbarProvider;
    assert footerViewProvider != null;
    this.footerViewProvider = footerViewProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
  }

  public static MembersInjector<SiteIdFragment> create(
      Provider<SiteIdPresenter> siteIdPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {
    return new SiteIdFragment_MembersInjector(siteIdPresenterProvider, toolbarProvider, footerViewProvider, pfFileServiceProvider, pfServiceProvider);
  }

  @Override
  public void injectMembers(SiteIdFragment instance) {
    // Rejects a null fragment before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.siteIdPresenter = siteIdPresenterProvider.get();
    // toolbar and footerView are marked @Nullable in the fragment, so their providers may return
    // null. The fragment checks footerView for null before using it.
    instance.toolbar = toolbarProvider.get();
    instance.footerView = footerViewProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
  }

  /**
   * Unlike injectMembers, these per-field setters skip the null check and call get() once per
   * call.
   */
  public static void injectSiteIdPresenter(SiteIdFragment instance, Provider<SiteIdPresenter> siteIdPresenterProvider) {
    instance.siteIdPresenter = siteIdPresenterProvider.get();
  }

  public static void injectToolbar(SiteIdFragment instance, Provider<Toolbar> toolbarProvider) {
    instance.toolbar = toolbarProvider.get();
  }

  public static void injectFooterView(SiteIdFragment instance, Provider<View> footerViewProvider) {
    instance.footerView = footerViewProvider.get();
  }

  public static void injectPfFileService(SiteIdFragment instance, Provider<PFFileService> pfFileServiceProvider) {
    instance.pfFileService = pfFileServiceProvider.get();
  }

  public static void injectPfService(SiteIdFragment instance, Provider<PFService> pfServiceProvider) {
    instance.pfService = pfServiceProvider.get();
  }
}
