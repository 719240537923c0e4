/*
 * Wires the SDK's shared objects for its activities and data providers from a single AppModule.
 * The builder collects the module, the constructor runs initialize once, and initialize turns each
 * module method into a provider that creates its object on first request and then reuses it for
 * the life of this component. The inject methods hand a target to its members injector, which
 * reads from those same providers, and the accessor methods return the very instances the injected
 * targets receive. Two components built from separate builders hold separate instances.
 */
package com.telvivo.sdk.android.internal.di.components;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFFileService_Factory;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.PFSubmissionManager_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager_MembersInjector;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideOptionsFactory;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideServiceFactory;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideSubmissionQueueFactory;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.HomeActivity_MembersInjector;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<PFOptions> provideOptionsProvider;

  private Provider<PFService> provideServiceProvider;

  private Provider<PFFileService> pFFileServiceProvider;

  /**
   * The members injectors keep no objects of their own; each reads from the providers it was
   * created with whenever inject is called.
   */
  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private MembersInjector<ModalActivity> modalActivityMembersInjector;

  private MembersInjector<PFMaintenanceProvider> pFMaintenanceProviderMembersInjector;

  private MembersInjector<PFSessionManager> pFSessionManagerMembersInjector;

  private MembersInjector<PFMenuProvider> pFMenuProviderMembersInjector;

  private MembersInjector<PFFormsProvider> pFFormsProviderMembersInjector;

  private Provider<PFSubmissionQueue> provideSubmissionQueueProvider;

  private MembersInjector<PFSubmissionManager> pFSubmissionManagerMembersInjector;

  /**
   * The assert only runs when assertions are enabled; build has already checked that the module
   * was set before reaching here.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each factory or injector takes the provider field's current value, so a
   * provider must be assigned before anything that takes it, or that consumer would hold null.
   */
  private void initialize(final Builder builder) {  
    this.provideOptionsProvider = DoubleCheck.provider(AppModule_ProvideOptionsFactory.create(builder.appModule));
    this.provideServiceProvider = DoubleCheck.provider(AppModule_ProvideServiceFactory.create(builder.appModule));
    // Built on the cached service provider, so the file service uses the same PFService instance
    // rather than asking the module again.
    this.pFFileServiceProvider = DoubleCheck.provider(PFFileService_Factory.create(provideServiceProvider));
    // The six activity and provider injectors share the same three providers, so a HomeActivity
    // and a PFMenuProvider injected by one component see the same PFService instance.
    this.homeActivityMembersInjector = HomeActivity_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    this.modalActivityMembersInjector = ModalActivity_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    this.pFMaintenanceProviderMembersInjector = PFMaintenanceProvider_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    this.pFSessionManagerMembersInjector = PFSessionManager_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    this.pFMenuProviderMembersInjector = PFMenuProvider_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    this.pFFormsProviderMembersInjector = PFFormsProvider_MembersInjector.create(provideOptionsProvider, provideServiceProvider, pFFileServiceProvider);
    // Only the submission manager needs the queue, but it must still be assigned before that
    // injector is created below.
    this.provideSubmissionQueueProvider = DoubleCheck.provider(AppModule_ProvideSubmissionQueueFactory.create(builder.appModule));
    // The submission manager receives service, file service and queue, but no options.
    this.pFSubmissionManagerMembersInjector = PFSubmissionManager_MembersInjector.create(provideServiceProvider, pFFileServiceProvider, provideSubmissionQueueProvider);
  }

  @Override
  public void inject(HomeActivity activity) {  
    homeActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ModalActivity activity) {  
    modalActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PFMaintenanceProvider provider) {  
    pFMaintenanceProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(PFSessionManager provider) {  
    pFSessionManagerMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(PFMenuProvider provider) {  
    pFMenuProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(PFFormsProvider provider) {  
    pFFormsProviderMembersInjector.injectMembers(provider);
  }

  @Override
  public void inject(PFSubmissionManager provider) {  
    pFSubmissionManagerMembersInjector.injectMembers(provider);
  }

  /**
   * Each accessor calls get on a cached provider: the first call creates the object, and later
   * calls and any injections return that same one.
   */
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
    return provideSubmissionQueueProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {  
    }
  
    /**
     * Fails with an IllegalStateException naming the module class when appModule was never called,
     * instead of letting the factories receive null.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    /**
     * Rejects null at once through checkNotNull; a second call replaces the module set earlier,
     * and the builder is returned for chaining.
     */
    public Builder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
