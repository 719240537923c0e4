/*
 * Fills SplashFragment's injected fields from three Dagger providers. The constructor, or create,
 * stores the providers, and injectMembers pulls one value from each into splashPresenter, toolbar
 * and footerView in that order. Each static inject method sets a single field from a provider the
 * caller passes in. Nothing is cached, so whether repeated injections share an instance depends on
 * each provider's scope.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvivo.sdk.android.presenter.SplashPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<SplashPresenter> splashPresenterProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<View> footerViewProvider;

  public SplashFragment_MembersInjector(
      Provider<SplashPresenter> splashPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider) {  
    // These checks only run when the JVM has assertions enabled; otherwise a null provider fails
    // later, at its get() call.
    assert splashPresenterProvider != null;
    this.splashPresenterProvider = splashPresenterProvider;  
    assert toolbarProvider != null;
    this.toolbarProvider = toolbarProvider;  
    assert footerViewProvider != null;
    this.footerViewProvider = footerViewProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<SplashPresenter> splashPresenterProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<View> footerViewProvider) {
    return new SplashFragment_MembersInjector(
        splashPresenterProvider, toolbarProvider, footerViewProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.splashPresenter = splashPresenterProvider.get();
    // These values may be null; SplashFragment checks both toolbar and footerView before using
    // them.
    instance.toolbar = toolbarProvider.get();
    instance.footerView = footerViewProvider.get();
  }

  public static void injectSplashPresenter(
      SplashFragment instance, Provider<SplashPresenter> splashPresenterProvider) {
    instance.splashPresenter = splashPresenterProvider.get();
  }

  public static void injectToolbar(
      SplashFragment instance, Provider<Toolbar> toolbarProvider) {
    instance.toolbar = toolbarProvider.get();
  }

  public static void injectFooterView(
      SplashFragment instance, Provider<View> footerViewProvider) {
    instance.footerView = footerViewProvider.get();
  }
}
