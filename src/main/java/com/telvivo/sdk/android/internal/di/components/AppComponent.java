/*
 * Application-wide Dagger component built from AppModule. Its @Singleton bindings are created once
 * per component instance. Its provision methods are the only bindings that dependent components
 * such as ActivityComponent can reach, and its inject methods fill the fields of the data
 * providers and the two activities.
 */
package com.telvivo.sdk.android.internal.di.components;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    // Adding or removing a provision method here changes what ActivityComponent's graph can
    // inject.
    PFService service();

    PFOptions options();
    PFSubmissionQueue submissionQueue();
    PFFileService fileService();

    // Fills the @Inject fields of an object created outside Dagger; call it before those fields
    // are read.
    void inject(PFSubmissionManager pfSubmissionManager);
    void inject(PFFormsProvider pfFormsProvider);
    void inject(PFMenuProvider pfMenuProvider);
    void inject(PFMaintenanceProvider pfMaintenanceProvider);
    void inject(PFSessionManager pfSessionManager);
    void inject (HomeActivity homeActivity);
    void inject (ModalActivity modalActivity);
}
