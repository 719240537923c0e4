/*
 * Builds the objects used by the background submission service from one ServiceModule. initialize
 * turns the module methods into cached providers, derives the file service from the cached
 * service, and joins five providers into a factory for submission handlers. The single inject
 * method fills a BackgroundSubmissionService from these, and the accessors expose the cached
 * objects.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFFileService_Factory;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler_Factory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ContextFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ProvideOptionsFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ProvideServiceFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_SpiceManagerFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_SubmissionQueueFactory;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.service.BackgroundSubmissionService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerServiceComponent implements ServiceComponent {
  private Provider<PFService> provideServiceProvider;

  private Provider<PFFileService> pFFileServiceProvider;

  private Provider<PFSubmissionQueue> submissionQueueProvider;

  private Provider<Context> contextProvider;

  private Provider<PFSpiceManager> spiceManagerProvider;

  private Provider<PFSubmissionHandler> pFSubmissionHandlerProvider;

  private MembersInjector<BackgroundSubmissionService> backgroundSubmissionServiceMembersInjector;

  private Provider<PFOptions> provideOptionsProvider;

  private DaggerServiceComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order follows dependencies: the service comes before the file service built on it, and all
   * five inputs of the handler factory come before it and before the injector that uses it.
   */
  private void initialize(final Builder builder) {  
    this.provideServiceProvider = DoubleCheck.provider(ServiceModule_ProvideServiceFactory.create(builder.serviceModule));
    this.pFFileServiceProvider = DoubleCheck.provider(PFFileService_Factory.create(provideServiceProvider));
    this.submissionQueueProvider = DoubleCheck.provider(ServiceModule_SubmissionQueueFactory.create(builder.serviceModule));
    this.contextProvider = DoubleCheck.provider(ServiceModule_ContextFactory.create(builder.serviceModule));
    this.spiceManagerProvider = DoubleCheck.provider(ServiceModule_SpiceManagerFactory.create(builder.serviceModule));
    // Not wrapped in DoubleCheck, so every get builds a new handler from the shared service, file
    // service, context, queue and spice manager.
    this.pFSubmissionHandlerProvider = PFSubmissionHandler_Factory.create(provideServiceProvider, pFFileServiceProvider, contextProvider, submissionQueueProvider, spiceManagerProvider);
    // The injector receives the handler provider rather than a handler, so each injected service
    // gets a fresh handler while sharing every other object.
    this.backgroundSubmissionServiceMembersInjector = BackgroundSubmissionService_MembersInjector.create(pFFileServiceProvider, submissionQueueProvider, provideServiceProvider, pFSubmissionHandlerProvider, spiceManagerProvider);
    // Only options() reads this provider, so it can be assigned last; the options object is
    // created on the first options() call and cached after that.
    this.provideOptionsProvider = DoubleCheck.provider(ServiceModule_ProvideOptionsFactory.create(builder.serviceModule));
  }

  @Override
  public void inject(BackgroundSubmissionService backgroundSubmissionService) {  
    backgroundSubmissionServiceMembersInjector.injectMembers(backgroundSubmissionService);
  }

  @Override
  public PFOptions options() {  
    return provideOptionsProvider.get();
  }

  @Override
  public PFService service() {  
    return provideServiceProvider.get();
  }

  @Override
  public PFFileService fileService() {  
    return pFFileServiceProvider.get();
  }

  @Override
  public PFSubmissionQueue submissionQueue() {  
    return submissionQueueProvider.get();
  }

  /**
   * The context is cached like the other module objects, so this accessor and every handler share
   * the same Context.
   */
  @Override
  public Context context() {  
    return contextProvider.get();
  }

  @Override
  public PFSpiceManager spiceManager() {  
    return spiceManagerProvider.get();
  }

  public static final class Builder {
    private ServiceModule serviceModule;
  
    private Builder() {  
    }
  
    /**
     * Throws an IllegalStateException naming ServiceModule when serviceModule was never supplied.
     */
    public ServiceComponent build() {  
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerServiceComponent(this);
    }
  
    /**
     * Rejects null at once; calling it again replaces the previous module.
     */
    public Builder serviceModule(ServiceModule serviceModule) {  
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}
