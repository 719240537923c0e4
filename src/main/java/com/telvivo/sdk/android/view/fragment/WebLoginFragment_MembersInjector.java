/*
 * Sets WebLoginFragment's single injected field, webLoginPresenter, from one Dagger provider.
 * injectMembers rejects a null fragment and calls get() on each injection. injectWebLoginPresenter
 * makes the same assignment from a provider the caller passes in.
 */
package com.telvivo.sdk.android.view.fragment;

import com.telvivo.sdk.android.presenter.WebLoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebLoginFragment_MembersInjector implements MembersInjector<WebLoginFragment> {
  private final Provider<WebLoginPresenter> webLoginPresenterProvider;

  public WebLoginFragment_MembersInjector(
      Provider<WebLoginPresenter> webLoginPresenterProvider) {  
    // Only enforced when assertions are enabled.
    assert webLoginPresenterProvider != null;
    this.webLoginPresenterProvider = webLoginPresenterProvider;
  }

  public static MembersInjector<WebLoginFragment> create(
      Provider<WebLoginPresenter> webLoginPresenterProvider) {
    return new WebLoginFragment_MembersInjector(webLoginPresenterProvider);
  }

  @Override
  public void injectMembers(WebLoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.webLoginPresenter = webLoginPresenterProvider.get();
  }

  public static void injectWebLoginPresenter(
      WebLoginFragment instance, Provider<WebLoginPresenter> webLoginPresenterProvider) {
    instance.webLoginPresenter = webLoginPresenterProvider.get();
  }
}
