/*
 * Dagger factory: get() keeps no instance, so every call returns a new PFFileService built on the
 * PFService the provider gives at that moment.
 */
package com.telvivo.sdk.android.data;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PFFileService from the provided PFService.
 */
public final class PFFileService_Factory implements Factory<PFFileService> {
  private final Provider<PFService> serviceProvider;

  public PFFileService_Factory(Provider<PFService> serviceProvider) {  
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PFFileService get() {  
    return new PFFileService(serviceProvider.get());
  }

  public static Factory<PFFileService> create(Provider<PFService> serviceProvider) {  
    return new PFFileService_Factory(serviceProvider);
  }
}
