/*
 * Lets Dagger obtain the shared PFSubmissionQueue from ServiceModule.submissionQueue().
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_SubmissionQueueFactory
        implements Factory<PFSubmissionQueue> {
    private final ServiceModule module;

    public ServiceModule_SubmissionQueueFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PFSubmissionQueue get() {
        // The provider is not @Nullable, so a null from PFSubmissionQueue.getInstance() fails here
        // with this message instead of being injected.
        return Preconditions.checkNotNull(
                module.submissionQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PFSubmissionQueue> create(ServiceModule module) {
        return new ServiceModule_SubmissionQueueFactory(module);
    }
}
