/*
 * Wraps ActivityModule as a Dagger Factory for its PFSpiceManager; get() calls spiceManager() and
 * checks the result.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_SpiceManagerFactory
        implements Factory<PFSpiceManager> {
    private final ActivityModule module;

    public ActivityModule_SpiceManagerFactory(ActivityModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PFSpiceManager get() {
        // The provider is not @Nullable, so a null spice manager given to the module's constructor
        // fails here with this message instead of reaching the injection site.
        return Preconditions.checkNotNull(
                module.spiceManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PFSpiceManager> create(ActivityModule module) {
        return new ActivityModule_SpiceManagerFactory(module);
    }

    /** Proxies {@link ActivityModule#spiceManager()}. */
    public static PFSpiceManager proxySpiceManager(ActivityModule instance) {
        return instance.spiceManager();
    }
}
