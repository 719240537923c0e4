/*
 * Writes a ListWebViewFragment's six injectable fields from one Provider per field: five fields
 * not declared in that class itself, plus the list presenter. injectMembers sets them all in a
 * fixed order and calls get once per provider per call, so whether a field gets a shared or a
 * fresh object depends on each provider's binding. injectWebPresenter replaces only the presenter.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ListWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListWebViewFragment_MembersInjector implements MembersInjector<ListWebViewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<ListWebPresenter> webPresenterProvider;

  /**
   * These null checks run only when JVM assertions are enabled, so with assertions off a null
   * provider is kept.
   */
  public ListWebViewFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFService> pfServiceProvider, Provider<ListWebPresenter> webPresenterProvider) {  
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

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ListWebViewFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFService> pfServiceProvider, Provider<ListWebPresenter> webPresenterProvider) {  
      return new ListWebViewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfFileServiceProvider, pfServiceProvider, webPresenterProvider);
  }

  @Override
  public void injectMembers(ListWebViewFragment instance) {
    // A null fragment throws before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.footerView = this.footerViewProvider.get();
    instance.titleView = this.titleViewProvider.get();
    instance.toolbar = this.toolbarProvider.get();
    instance.pfFileService = this.pfFileServiceProvider.get();
    instance.pfService = this.pfServiceProvider.get();
    // The presenter is assigned last, after the five fields not declared in the fragment class.
    instance.webPresenter = this.webPresenterProvider.get();
  }

  /**
   * Sets only the presenter and does not check the instance for null.
   */
  public static void injectWebPresenter(ListWebViewFragment instance, Provider<ListWebPresenter> webPresenterProvider) {
    instance.webPresenter = webPresenterProvider.get();
  }
}
