/*
 * Injects dependencies into NativeFormListFragment from one provider per dependency. injectMembers
 * first fills the five members declared on SubmissionFragment through that class's static helpers,
 * then sets presenter and pfFileService. pfFileServiceProvider supplies both the base member and
 * this subclass's field, so get is called twice on it. Whether both calls return the same object
 * depends on how that provider is scoped.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NativeFormListFragment_MembersInjector implements MembersInjector<NativeFormListFragment> {
  private final Provider<NativeFormListPresenter> presenterProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  /**
   * Each assert runs only when assertions are enabled. If they are disabled, a null provider is
   * stored and fails later, when get is called.
   */
  public NativeFormListFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<NativeFormListPresenter> presenterProvider) { 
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
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that takes the same providers in the same order as the constructor.
   */
  public static MembersInjector<NativeFormListFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFService> pfServiceProvider,
      Provider<NativeFormListPresenter> presenterProvider) { 
    return new NativeFormListFragment_MembersInjector(
        footerViewProvider, 
        titleViewProvider, 
        toolbarProvider, 
        pfFileServiceProvider, 
        pfServiceProvider, 
        presenterProvider);
  }

  @Override
  public void injectMembers(NativeFormListFragment instance) {
    // A null instance is rejected with an explicit NullPointerException before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected first, then the two fields declared on
    // NativeFormListFragment.
    SubmissionFragment_MembersInjector.injectFooterView(instance, footerViewProvider);
    SubmissionFragment_MembersInjector.injectTitleView(instance, titleViewProvider);
    SubmissionFragment_MembersInjector.injectToolbar(instance, toolbarProvider);
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider);
    SubmissionFragment_MembersInjector.injectPfService(instance, pfServiceProvider);
    instance.presenter = presenterProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
  }

  /**
   * Static helpers that set a single field each, so other code can inject one member without
   * running injectMembers.
   */
  public static void injectPresenter(
      NativeFormListFragment instance, Provider<NativeFormListPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectPfFileService(
      NativeFormListFragment instance, Provider<PFFileService> pfFileServiceProvider) {
    instance.pfFileService = pfFileServiceProvider.get();
  }
}
