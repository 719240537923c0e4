/*
 * Lets Dagger obtain the shared PFSubmissionQueue from AppModule.provideSubmissionQueue().
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSubmissionQueueFactory
        implements Factory<PFSubmissionQueue> {
    private final AppModule module;

    public AppModule_ProvideSubmissionQueueFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PFSubmissionQueue get() {
        // The provider is not @Nullable, so a null from PFSubmissionQueue.getInstance() fails here
        // with this message instead of being injected.
        return Preconditions.checkNotNull(
                module.provideSubmissionQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PFSubmissionQueue> create(AppModule module) {
        return new AppModule_ProvideSubmissionQueueFactory(module);
    }
}
