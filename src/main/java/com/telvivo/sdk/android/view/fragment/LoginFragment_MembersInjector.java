/*
 * Fills a LoginFragment's injected fields from three providers. injectMembers takes a value from
 * each provider for loginPresenter, toolbar and footerView, while the static inject methods set
 * one field each. A null provider trips the constructor's asserts only when assertions are
 * enabled, and a null fragment makes injectMembers throw NullPointerException.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvivo.sdk.android.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginPresenter> loginPresenterProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<View> footerViewProvider;

  public LoginFragment_MembersInjector(
      Provider<LoginPresenter> loginPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider) {
    assert loginPresenterProvider != null;
    this.loginPresenterProvider = loginPresenterProvider;
    assert toolbarProvider != null;
    this.toolbarProvider = toolbarProvider;
    assert footerViewProvider != null;
    this.footerViewProvider = footerViewProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<LoginPresenter> loginPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider) {
    return new LoginFragment_MembersInjector(
        loginPresenterProvider, toolbarProvider, footerViewProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs on every injection, so whether a provider returns a shared or a new object
    // decides what the fragment receives; LoginFragment tolerates a null footerView.
    instance.loginPresenter = loginPresenterProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.footerView = footerViewProvider.get();
  }

  /**
   * Each static helper sets a single field from its provider, without the null check done in
   * injectMembers.
   */
  public static void injectLoginPresenter(
      LoginFragment instance, Provider<LoginPresenter> loginPresenterProvider) {
    instance.loginPresenter = loginPresenterProvider.get();
  }

  public static void injectToolbar(LoginFragment instance, Provider<Toolbar> toolbarProvider) {
    instance.toolbar = toolbarProvider.get();
  }

  public static void injectFooterView(LoginFragment instance, Provider<View> footerViewProvider) {
    instance.footerView = footerViewProvider.get();
  }
}
