/*
 * Dagger factory for BaseWebPresenter. Each get() call takes one instance from each of the six
 * providers and passes them to the constructor in parameter order. It then runs the members
 * injector on the new presenter, so field injection happens after construction. create is a static
 * shortcut for the constructor.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BaseWebPresenter_Factory implements Factory<BaseWebPresenter> {
    private final MembersInjector<BaseWebPresenter> baseWebPresenterMembersInjector;
    private final Provider<PFService> serviceProvider;
    private final Provider<PFFileService> fileServiceProvider;
    private final Provider<PFSpiceManager> spiceManagerProvider;
    private final Provider<PFSubmissionQueue> submissionQueueProvider;
    private final Provider<PFSubmissionHandler> submissionHandlerProvider;
    private final Provider<PFOptions> optionsProvider;

    /**
     * The null checks are Java asserts, so they run only when assertions are enabled; otherwise a
     * null provider fails later, inside get().
     */
    public BaseWebPresenter_Factory(MembersInjector<BaseWebPresenter> baseWebPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
        assert baseWebPresenterMembersInjector != null;
        this.baseWebPresenterMembersInjector = baseWebPresenterMembersInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert fileServiceProvider != null;
        this.fileServiceProvider = fileServiceProvider;
        assert spiceManagerProvider != null;
        this.spiceManagerProvider = spiceManagerProvider;
        assert submissionQueueProvider != null;
        this.submissionQueueProvider = submissionQueueProvider;
        assert submissionHandlerProvider != null;
        this.submissionHandlerProvider = submissionHandlerProvider;
        assert optionsProvider != null;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public BaseWebPresenter get() {
        // Makes a new presenter on every call; any reuse comes from the providers, not from this
        // factory.
        return MembersInjectors.injectMembers(baseWebPresenterMembersInjector, new BaseWebPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get()));
    }

    public static Factory<BaseWebPresenter> create(MembersInjector<BaseWebPresenter> baseWebPresenterMembersInjector, Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider, Provider<PFSpiceManager> spiceManagerProvider, Provider<PFSubmissionQueue> submissionQueueProvider, Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
        return new BaseWebPresenter_Factory(baseWebPresenterMembersInjector, serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
    }
}
