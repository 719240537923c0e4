/*
 * Declares the background submission graph: one injection target plus accessors for shared
 * objects, with ServiceModule supplying them and Singleton scope keeping them single per
 * component.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = { ServiceModule.class })
@Singleton
public interface ServiceComponent {
    // Fills the given service's injected members from the same instances the accessors below
    // return.
    void inject(BackgroundSubmissionService backgroundSubmissionService);

    PFOptions options();

    PFService service();

    PFFileService fileService();

    PFSubmissionQueue submissionQueue();

    Context context();

    PFSpiceManager spiceManager();
}
