/*
 * Lets Dagger obtain the PFSpiceManager from ServiceModule.spiceManager().
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_SpiceManagerFactory
        implements Factory<PFSpiceManager> {
    private final ServiceModule module;

    public ServiceModule_SpiceManagerFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PFSpiceManager get() {
        // That provider always builds a new object, so this check only fails if spiceManager() is
        // changed to return null.
        return Preconditions.checkNotNull(
                module.spiceManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PFSpiceManager> create(ServiceModule module) {
        return new ServiceModule_SpiceManagerFactory(module);
    }
}
