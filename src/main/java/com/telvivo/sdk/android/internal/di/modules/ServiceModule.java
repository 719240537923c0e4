/*
 * Supplies the same objects as AppModule plus a spice manager, but for a component built around an
 * Android Service, which also serves as the Context for the options and for injection.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.app.Service;
import android.content.Context;

import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ServiceModule
{
    private final Service service;

    public ServiceModule(Service service)
    {
        this.service = service;
    }

    @Provides
    @Singleton
    public PFSpiceManager spiceManager()
    {
        // Builds a new PFSpiceManager on each call; the @Singleton scope is what holds a component
        // to one instance.
        return new PFSpiceManager();
    }

    @Provides
    @Singleton
    public Context context()
    {
        // The Service itself is handed out as the Context.
        return service;
    }


    @Provides
    @Singleton
    public PFSubmissionQueue submissionQueue()
    {
        return PFSubmissionQueue.getInstance();
    }

    @Provides
    @Singleton
    public PFOptions provideOptions()
    {
        return PFOptions.getInstance(service);
    }

    @Provides
    @Singleton
    public PFService provideService()
    {
        // As in AppModule, attaches options from the Service context to the service singleton
        // before returning it.
        PFService pfService = PFService.getInstance();
        pfService.setOptions(PFOptions.getInstance(service));
        return pfService;
    }
}
