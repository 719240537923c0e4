/*
 * Completes a PFMenuProvider after construction by writing options, service and file service into
 * its fields, each taken from its own Provider at the moment of injection. injectMembers fills all
 * three in one call, while each static inject method sets just one field from a Provider passed
 * in. Each call asks the Provider again, so injecting the same instance twice may give it new
 * objects, depending on the Provider.
 */
package com.telvivo.sdk.android.data.dateProvider;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of PFMenuProvider by direct assignment, which needs them
 * package-private in this package.
 */
public final class PFMenuProvider_MembersInjector implements MembersInjector<PFMenuProvider> {
  private final Provider<PFOptions> pfOptionsProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;

  public PFMenuProvider_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {  
    // Assertions are checked only when they are enabled in the JVM, so in a normal run a null
    // Provider is accepted here.
    assert pfOptionsProvider != null;
    this.pfOptionsProvider = pfOptionsProvider;
    assert pfServiceProvider != null;
    this.pfServiceProvider = pfServiceProvider;
    assert pfFileServiceProvider != null;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFMenuProvider> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {  
      return new PFMenuProvider_MembersInjector(pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(PFMenuProvider instance) {
    // The check comes before any assignment, so a rejected call leaves the instance untouched
    // rather than half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pfOptions = this.pfOptionsProvider.get();
    instance.pfService = this.pfServiceProvider.get();
    instance.pfFileService = this.pfFileServiceProvider.get();
  }

  public static void injectPfOptions(PFMenuProvider instance, Provider<PFOptions> pfOptionsProvider) {
    instance.pfOptions = pfOptionsProvider.get();
  }

  public static void injectPfService(PFMenuProvider instance, Provider<PFService> pfServiceProvider) {
    instance.pfService = pfServiceProvider.get();
  }

  public static void injectPfFileService(PFMenuProvider instance, Provider<PFFileService> pfFileServiceProvider) {
    instance.pfFileService = pfFileServiceProvider.get();
  }
}
