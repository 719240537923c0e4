/*
 * Provides app-wide singletons built from the application context: the options from
 * PFOptions.getInstance, the PFService singleton with those options attached, and the shared
 * PFSubmissionQueue.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;

import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule
{
    protected final Context applicationContext;

    public AppModule(Context applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    @Provides
    @Singleton
    public PFOptions provideOptions()
    {
        return PFOptions.getInstance(applicationContext);
    }

    @Provides
    @Singleton
    public PFService provideService()
    {
        // Sets options taken from the same application context on the service before returning it,
        // so every injected PFService arrives configured; the options are fetched directly rather
        // than through provideOptions().
        PFService pfService = PFService.getInstance();
        pfService.setOptions(PFOptions.getInstance(applicationContext));
        return pfService;
    }

    @Provides
    @Singleton
    public PFSubmissionQueue provideSubmissionQueue()
    {
        return PFSubmissionQueue.getInstance();
    }
}
