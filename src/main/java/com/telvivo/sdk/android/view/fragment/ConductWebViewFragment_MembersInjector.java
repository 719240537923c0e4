/*
 * Fills a ConductWebViewFragment's injectable fields from one Provider per field. Five of those
 * fields are not declared in the fragment class itself; the other two are its presenter and
 * options. injectMembers sets all seven in a fixed order and calls get on each provider once per
 * call, so whether a field gets a shared or a fresh object depends on how that provider is bound.
 * The static helpers set only the presenter or only the options and leave every other field as it
 * was.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConductWebViewFragment_MembersInjector implements MembersInjector<ConductWebViewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<ConductWebPresenter> webPresenterProvider;
  private final Provider<PFOptions> pfOptionsProvider;

  /**
   * These null checks run only when JVM assertions are enabled, so with assertions off a null
   * provider is stored as is.
   */
  public ConductWebViewFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFService> pfServiceProvider, Provider<ConductWebPresenter> webPresenterProvider, Provider<PFOptions> pfOptionsProvider) {  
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
    assert pfOptionsProvider != null;
    this.pfOptionsProvider = pfOptionsProvider;
  }

  /**
   * Static factory that returns a new injector over the same seven providers, taking them in the
   * same order as the constructor.
   */
  public static MembersInjector<ConductWebViewFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFService> pfServiceProvider, Provider<ConductWebPresenter> webPresenterProvider, Provider<PFOptions> pfOptionsProvider) {  
      return new ConductWebViewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfFileServiceProvider, pfServiceProvider, webPresenterProvider, pfOptionsProvider);
  }

  @Override
  public void injectMembers(ConductWebViewFragment instance) {
    // A null target is rejected with an explicit message before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields not declared in the fragment class are filled first, then the presenter, then the
    // options.
    instance.footerView = this.footerViewProvider.get();
    instance.titleView = this.titleViewProvider.get();
    instance.toolbar = this.toolbarProvider.get();
    instance.pfFileService = this.pfFileServiceProvider.get();
    instance.pfService = this.pfServiceProvider.get();
    instance.webPresenter = this.webPresenterProvider.get();
    instance.pfOptions = this.pfOptionsProvider.get();
  }

  /**
   * Sets only the presenter from the given provider, and unlike injectMembers it does not check
   * the instance for null.
   */
  public static void injectWebPresenter(ConductWebViewFragment instance, Provider<ConductWebPresenter> webPresenterProvider) {
    instance.webPresenter = webPresenterProvider.get();
  }

  /**
   * Same as injectWebPresenter, but for the options field only.
   */
  public static void injectPfOptions(ConductWebViewFragment instance, Provider<PFOptions> pfOptionsProvider) {
    instance.pfOptions = pfOptionsProvider.get();
  }
}
