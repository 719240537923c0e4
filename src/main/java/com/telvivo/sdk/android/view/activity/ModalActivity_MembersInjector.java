/*
 * Gives a ModalActivity its options, service and file service fields from providers handed in at
 * construction. create is a static factory that does the same as the constructor. injectMembers
 * runs in ModalActivity.onCreate through the application component and asks each provider for a
 * value on every call.
 */
package com.telvivo.sdk.android.view.activity;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModalActivity_MembersInjector implements MembersInjector<ModalActivity> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public ModalActivity_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider surfaces
    // as an exception inside injectMembers.
    assert pfOptionsProvider != null;
    this.pfOptionsProvider = pfOptionsProvider;
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<ModalActivity> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new ModalActivity_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(ModalActivity instance) {
    // A null target fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in a fixed order; an exception from one provider leaves the fields after it
    // unassigned.
    instance.pfOptions = pfOptionsProvider.get();
    instance.pfService = pfServiceProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
  }
}
