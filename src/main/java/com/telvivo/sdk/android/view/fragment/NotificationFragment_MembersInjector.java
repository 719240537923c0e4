/*
 * Fills a NotificationFragment's injected fields from six providers. injectMembers first sets
 * footerView, titleView, toolbar, pfFileService and pfService, which NotificationFragment does not
 * declare itself, and then sets webPresenter, the one field declared on NotificationFragment. The
 * constructor asserts that each provider is non-null when assertions are on, and a null fragment
 * makes injectMembers throw NullPointerException.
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

public final class NotificationFragment_MembersInjector implements MembersInjector<NotificationFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<BaseWebPresenter> webPresenterProvider;

  /**
   * Providers are kept rather than their values, so each call to injectMembers asks them again.
   */
  public NotificationFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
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

  public static MembersInjector<NotificationFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new NotificationFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfFileServiceProvider,
        pfServiceProvider,
        webPresenterProvider);
  }

  @Override
  public void injectMembers(NotificationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection for all six providers; a provider that returns a shared
    // instance gives every NotificationFragment the same object.
    instance.footerView = footerViewProvider.get();
    instance.titleView = titleViewProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
    instance.webPresenter = webPresenterProvider.get();
  }

  /**
   * The one per-field helper covers webPresenter; the other five fields have no such helper in
   * this class.
   */
  public static void injectWebPresenter(
      NotificationFragment instance, Provider<BaseWebPresenter> webPresenterProvider) {
    instance.webPresenter = webPresenterProvider.get();
  }
}
