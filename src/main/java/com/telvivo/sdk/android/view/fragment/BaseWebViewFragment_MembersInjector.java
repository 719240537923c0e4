/*
 * Fills a BaseWebViewFragment's footer, title and toolbar views and its file and web service
 * fields from five providers passed in at construction. The view providers suggest these objects
 * come from the hosting screen rather than the fragment's own layout, but that binding is not
 * shown here. create is a static factory that does the same as the constructor. injectMembers asks
 * every provider for a value on each call, so injecting twice may replace the fields with
 * different objects if the bindings are not scoped.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewFragment_MembersInjector
    implements MembersInjector<BaseWebViewFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<PFService> pfServiceProvider;

  public BaseWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {
    // Asserts check for null providers only when assertions are enabled; otherwise a null provider
    // shows up as an exception during injection.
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

  public static MembersInjector<BaseWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider) {
    return new BaseWebViewFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfFileServiceProvider,
        pfServiceProvider);
  }

  @Override
  public void injectMembers(BaseWebViewFragment instance) {
    // Refuses a null fragment before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order, views first; if one provider throws, the fields after
    // it keep their previous values.
    instance.footerView = footerViewProvider.get();
    instance.titleView = titleViewProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
  }
}
