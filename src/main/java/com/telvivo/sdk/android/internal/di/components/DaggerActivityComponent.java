/*
 * Builds the per-activity object graph and injects fragments from it. A Builder collects an
 * ActivityModule and an AppComponent, build() checks that both are present, and the constructor
 * runs initialize(), which wires one provider or members injector per field in dependency order.
 * Views, the context and the spice manager come from the module and are memoized through
 * DoubleCheck, so one component instance hands the same objects to every fragment it injects.
 * Service, file service, options and submission queue are asked of the AppComponent on every
 * request. Each inject overload delegates to its matching members injector, while spiceManager()
 * and context() expose two of the memoized providers.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler_Factory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_ContextFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_FooterViewFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_SpiceManagerFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_TitleViewFactory;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule_ToolbarFactory;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.BaseWebPresenter_Factory;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;
import com.telvivo.sdk.android.presenter.ConductWebPresenter_Factory;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter_Factory;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter_Factory;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter_Factory;
import com.telvivo.sdk.android.presenter.ListWebPresenter;
import com.telvivo.sdk.android.presenter.ListWebPresenter_Factory;
import com.telvivo.sdk.android.presenter.LoginPresenter;
import com.telvivo.sdk.android.presenter.LoginPresenter_Factory;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter_Factory;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter_Factory;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;
import com.telvivo.sdk.android.presenter.SiteIdPresenter_Factory;
import com.telvivo.sdk.android.presenter.SplashPresenter;
import com.telvivo.sdk.android.presenter.SplashPresenter_Factory;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;
import com.telvivo.sdk.android.presenter.UploadWebPresenter_Factory;
import com.telvivo.sdk.android.presenter.WebLoginPresenter;
import com.telvivo.sdk.android.presenter.WebLoginPresenter_Factory;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeHostFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeListFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactUserNativeDetailFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactUserNativeDetailFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativePendingListFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * All state lives in the provider and injector fields, which initialize() assigns once and nothing
 * reassigns afterwards, so an instance is usable only after construction through Builder.build().
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Wrapped in DoubleCheck in initialize(), so every fragment injected by this component receives
   * the same Toolbar object.
   */
  private Provider<Toolbar> toolbarProvider;

  private Provider<View> footerViewProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private Provider<TextView> titleViewProvider;

  private MembersInjector<BaseWebViewFragment> baseWebViewFragmentMembersInjector;

  /**
   * Not wrapped in DoubleCheck, so nothing here caches its result; each get() goes back to
   * PFSubmissionHandler_Factory.
   */
  private Provider<PFSubmissionHandler> pFSubmissionHandlerProvider;

  private Provider<ConductWebPresenter> conductWebPresenterProvider;

  private MembersInjector<ConductWebViewFragment> conductWebViewFragmentMembersInjector;

  private Provider<ListWebPresenter> listWebPresenterProvider;

  private MembersInjector<ListWebViewFragment> listWebViewFragmentMembersInjector;

  /**
   * Read by three injectors (simple web view, notification and contact-list web view); since it is
   * not memoized, each injection reaches the factory separately.
   */
  private Provider<BaseWebPresenter> baseWebPresenterProvider;

  private MembersInjector<SimpleWebViewFragment> simpleWebViewFragmentMembersInjector;

  private Provider<SplashPresenter> splashPresenterProvider;

  private MembersInjector<SplashFragment> splashFragmentMembersInjector;

  private Provider<SiteIdPresenter> siteIdPresenterProvider;

  private MembersInjector<SiteIdFragment> siteIdFragmentMembersInjector;

  private Provider<UploadWebPresenter> uploadWebPresenterProvider;

  private MembersInjector<FileUploadFragment> fileUploadFragmentMembersInjector;

  private MembersInjector<NotificationFragment> notificationFragmentMembersInjector;

  private MembersInjector<ContactListWebViewFragment> contactListWebViewFragmentMembersInjector;

  /**
   * Memoized, and returned directly by context() as well as passed to the submission handler
   * factory.
   */
  private Provider<Context> contextProvider;

  private Provider<NativeFormListPresenter> nativeFormListPresenterProvider;

  private Provider<ContactListNativeHostPresenter> contactListNativeHostPresenterProvider;

  private MembersInjector<ContactListNativeHostFragment> contactListNativeHostFragmentMembersInjector;

  private Provider<ContactListNativeListPresenter> contactListNativeListPresenterProvider;

  private MembersInjector<ContactListNativeListFragment> contactListNativeListFragmentMembersInjector;

  private Provider<ContactUserDetailPresenter> contactUserDetailPresenterProvider;

  private MembersInjector<ContactUserNativeDetailFragment>
      contactUserNativeDetailFragmentMembersInjector;

  private MembersInjector<NativeFormListFragment> nativeFormListFragmentMembersInjector;

  private Provider<NativePendingListPresenter> nativePendingListPresenterProvider;

  private MembersInjector<NativePendingListFragment> nativePendingListFragmentMembersInjector;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<WebLoginFragment> webLoginFragmentMembersInjector;

  private Provider<WebLoginPresenter> webLoginPresenterProvider;

  /**
   * Reads appComponent.submissionQueue() on every get(); whether callers share one queue depends
   * on the AppComponent, not on this class.
   */
  private Provider<PFSubmissionQueue> submissionQueueProvider;

  private Provider<PFService> serviceProvider;

  private Provider<PFFileService> fileServiceProvider;

  private Provider<PFOptions> optionsProvider;

  /**
   * Memoized; the same instance backs spiceManager() and every presenter factory that takes a
   * spice manager.
   */
  private Provider<PFSpiceManager> spiceManagerProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already rejected a missing
   * module or AppComponent; the assert fires only when the JVM runs with assertions enabled.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty Builder; nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each create() call receives the current value of the provider fields
   * it names, so a provider must be assigned above every line that passes it on, or null would be
   * handed over. For example, loginPresenterProvider is built only after spiceManagerProvider,
   * serviceProvider, fileServiceProvider and optionsProvider exist.
   */
  private void initialize(final Builder builder) {

    // On the first get() DoubleCheck asks the module's factory for the spice manager; later calls,
    // even concurrent ones, return that same instance.
    this.spiceManagerProvider =
        DoubleCheck.provider(ActivityModule_SpiceManagerFactory.create(builder.activityModule));

    // Bridges the AppComponent's service into this graph. The AppComponent reference is captured
    // from the builder once, then asked again on every get(); a null answer fails at once with a
    // NullPointerException carrying the message below.
    this.serviceProvider =
        new Factory<PFService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public PFService get() {
            return Preconditions.checkNotNull(
                appComponent.service(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Same bridging pattern as serviceProvider, for the file service; no caching, so every get()
    // calls fileService() again.
    this.fileServiceProvider =
        new Factory<PFFileService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public PFFileService get() {
            return Preconditions.checkNotNull(
                appComponent.fileService(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Same bridging pattern for options, checked for null on every call.
    this.optionsProvider =
        new Factory<PFOptions>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public PFOptions get() {
            return Preconditions.checkNotNull(
                appComponent.options(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Memoized, so injecting two LoginFragment instances from one component gives both the same
    // LoginPresenter; only the login fragment injector reads it.
    this.loginPresenterProvider =
        DoubleCheck.provider(
            LoginPresenter_Factory.create(
                spiceManagerProvider, serviceProvider, fileServiceProvider, optionsProvider));

    this.toolbarProvider =
        DoubleCheck.provider(ActivityModule_ToolbarFactory.create(builder.activityModule));

    this.footerViewProvider =
        DoubleCheck.provider(ActivityModule_FooterViewFactory.create(builder.activityModule));

    // Arguments must stay in the parameter order of LoginFragment_MembersInjector.create:
    // presenter, toolbar, then footer view.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            loginPresenterProvider, toolbarProvider, footerViewProvider);

    // Unlike the login presenter this one is not memoized, and it takes no spice manager; every
    // WebLoginFragment injection reaches the factory again.
    this.webLoginPresenterProvider =
        WebLoginPresenter_Factory.create(serviceProvider, fileServiceProvider, optionsProvider);

    this.webLoginFragmentMembersInjector =
        WebLoginFragment_MembersInjector.create(webLoginPresenterProvider);

    // Memoized title view, assigned here because the base web view injector below is the first to
    // need it.
    this.titleViewProvider =
        DoubleCheck.provider(ActivityModule_TitleViewFactory.create(builder.activityModule));

    // These five providers, in this order (footer, title, toolbar, file service, service), lead
    // every web-view style injector below, followed by fragment-specific providers.
    this.baseWebViewFragmentMembersInjector =
        BaseWebViewFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider);

    // Bridges the AppComponent's submission queue; it must exist before the submission handler,
    // which takes it as an argument.
    this.submissionQueueProvider =
        new Factory<PFSubmissionQueue>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public PFSubmissionQueue get() {
            return Preconditions.checkNotNull(
                appComponent.submissionQueue(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Memoized context from the module, assigned here because the submission handler just below
    // needs it.
    this.contextProvider =
        DoubleCheck.provider(ActivityModule_ContextFactory.create(builder.activityModule));

    // Built from the service, file service, context, queue and spice manager, which is why all
    // five are assigned above; it then feeds every presenter factory that follows.
    this.pFSubmissionHandlerProvider =
        PFSubmissionHandler_Factory.create(
            serviceProvider,
            fileServiceProvider,
            contextProvider,
            submissionQueueProvider,
            spiceManagerProvider);

    // MembersInjectors.noOp() means no field injection runs on the presenter after it is
    // constructed; all its inputs arrive through the six providers. The same seven-argument shape
    // repeats for the list, base, contact and native presenters.
    this.conductWebPresenterProvider =
        ConductWebPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    // Besides the five base providers, the conduct fragment receives its presenter and also
    // options directly.
    this.conductWebViewFragmentMembersInjector =
        ConductWebViewFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            conductWebPresenterProvider,
            optionsProvider);

    // Not memoized, like the conduct presenter; each ListWebViewFragment injection gets whatever
    // the factory yields on that call.
    this.listWebPresenterProvider =
        ListWebPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    this.listWebViewFragmentMembersInjector =
        ListWebViewFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            listWebPresenterProvider);

    // Shared by three fragment injectors below, so it must be assigned before the simple,
    // notification and contact-list web view injectors.
    this.baseWebPresenterProvider =
        BaseWebPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    this.simpleWebViewFragmentMembersInjector =
        SimpleWebViewFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            baseWebPresenterProvider);

    // Argument order differs from the login presenter (spice manager, options, service, file
    // service) and must match SplashPresenter_Factory.create.
    this.splashPresenterProvider =
        SplashPresenter_Factory.create(
            spiceManagerProvider, optionsProvider, serviceProvider, fileServiceProvider);

    // Same three-provider shape as the login fragment: presenter, toolbar, footer view.
    this.splashFragmentMembersInjector =
        SplashFragment_MembersInjector.create(
            splashPresenterProvider, toolbarProvider, footerViewProvider);

    // Needs only options and file service, so it could sit anywhere after those two are assigned.
    this.siteIdPresenterProvider = SiteIdPresenter_Factory.create(optionsProvider, fileServiceProvider);

    // The site id fragment takes its presenter plus toolbar, footer, file service and service.
    this.siteIdFragmentMembersInjector =
        SiteIdFragment_MembersInjector.create(
            siteIdPresenterProvider,
            toolbarProvider,
            footerViewProvider,
            fileServiceProvider,
            serviceProvider);

    // Depends only on the submission handler and queue; it gets no service or spice manager
    // directly.
    this.uploadWebPresenterProvider =
        UploadWebPresenter_Factory.create(pFSubmissionHandlerProvider, submissionQueueProvider);

    // The upload fragment also receives the submission queue itself, in addition to the presenter
    // that wraps it.
    this.fileUploadFragmentMembersInjector =
        FileUploadFragment_MembersInjector.create(
            uploadWebPresenterProvider, submissionQueueProvider);

    // Same inputs as the simple web view fragment, including the shared base web presenter
    // provider.
    this.notificationFragmentMembersInjector =
        NotificationFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            baseWebPresenterProvider);

    // Also reuses the base web presenter rather than a contact-specific one.
    this.contactListWebViewFragmentMembersInjector =
        ContactListWebViewFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            baseWebPresenterProvider);

    // Same construction shape as the web presenters, with the no-op members injector and six
    // providers.
    this.contactListNativeHostPresenterProvider =
        ContactListNativeHostPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    // Receives only its presenter; no toolbar, footer or title view is injected into the native
    // contact host.
    this.contactListNativeHostFragmentMembersInjector =
        ContactListNativeHostFragment_MembersInjector.create(contactListNativeHostPresenterProvider);

    this.contactListNativeListPresenterProvider =
        ContactListNativeListPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    // Like the host fragment, the native contact list fragment receives only its presenter.
    this.contactListNativeListFragmentMembersInjector =
        ContactListNativeListFragment_MembersInjector.create(contactListNativeListPresenterProvider);

    this.contactUserDetailPresenterProvider =
        ContactUserDetailPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    // The detail fragment likewise receives only its presenter.
    this.contactUserNativeDetailFragmentMembersInjector =
        ContactUserNativeDetailFragment_MembersInjector.create(
            contactUserDetailPresenterProvider);

    // Must be assigned before both native fragment injectors below, because each of them reads
    // this provider.
    this.nativeFormListPresenterProvider =
        NativeFormListPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    this.nativeFormListFragmentMembersInjector =
        NativeFormListFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            nativeFormListPresenterProvider);

    this.nativePendingListPresenterProvider =
        NativePendingListPresenter_Factory.create(
            MembersInjectors.noOp(),
            serviceProvider,
            fileServiceProvider,
            spiceManagerProvider,
            submissionQueueProvider,
            pFSubmissionHandlerProvider,
            optionsProvider);

    // The only injector that takes two presenter providers, the native form list presenter and the
    // native pending list presenter, after the five base ones.
    this.nativePendingListFragmentMembersInjector =
        NativePendingListFragment_MembersInjector.create(
            footerViewProvider,
            titleViewProvider,
            toolbarProvider,
            fileServiceProvider,
            serviceProvider,
            nativeFormListPresenterProvider,
            nativePendingListPresenterProvider);
  }

  /**
   * Each inject overload copies provider values into the fragment's members through its injector;
   * calling it again for the same fragment repeats the injection, with memoized providers
   * returning the same objects and the rest going back to their factories.
   */
  @Override
  public void inject(LoginFragment loginFragment) {
    loginFragmentMembersInjector.injectMembers(loginFragment);
  }

  @Override
  public void inject(WebLoginFragment webLoginFragment) {
    webLoginFragmentMembersInjector.injectMembers(webLoginFragment);
  }

  /**
   * Java picks the overload by the argument's static type, so the more specific overloads below
   * are reached only when the caller's reference has that exact type.
   */
  @Override
  public void inject(BaseWebViewFragment baseWebViewFragment) {
    baseWebViewFragmentMembersInjector.injectMembers(baseWebViewFragment);
  }

  @Override
  public void inject(ConductWebViewFragment conductWebViewFragment) {
    conductWebViewFragmentMembersInjector.injectMembers(conductWebViewFragment);
  }

  @Override
  public void inject(ListWebViewFragment listWebViewFragment) {
    listWebViewFragmentMembersInjector.injectMembers(listWebViewFragment);
  }

  @Override
  public void inject(SimpleWebViewFragment simpleWebViewFragment) {
    simpleWebViewFragmentMembersInjector.injectMembers(simpleWebViewFragment);
  }

  @Override
  public void inject(SplashFragment splashFragment) {
    splashFragmentMembersInjector.injectMembers(splashFragment);
  }

  @Override
  public void inject(SiteIdFragment siteIdFragment) {
    siteIdFragmentMembersInjector.injectMembers(siteIdFragment);
  }

  @Override
  public void inject(FileUploadFragment fileUploadFragment) {
    fileUploadFragmentMembersInjector.injectMembers(fileUploadFragment);
  }

  @Override
  public void inject(NotificationFragment notificationFragment) {
    notificationFragmentMembersInjector.injectMembers(notificationFragment);
  }

  @Override
  public void inject(ContactListWebViewFragment contactListWebViewFragment) {
    contactListWebViewFragmentMembersInjector.injectMembers(contactListWebViewFragment);
  }

  @Override
  public void inject(ContactListNativeHostFragment contactListNativeHostFragment) {
    contactListNativeHostFragmentMembersInjector.injectMembers(contactListNativeHostFragment);
  }

  @Override
  public void inject(ContactListNativeListFragment contactListNativeListFragment) {
    contactListNativeListFragmentMembersInjector.injectMembers(contactListNativeListFragment);
  }

  @Override
  public void inject(ContactUserNativeDetailFragment contactUserNativeDetailFragment) {
    contactUserNativeDetailFragmentMembersInjector.injectMembers(contactUserNativeDetailFragment);
  }

  /**
   * No injector field exists for this type; the no-op injector leaves the fragment unchanged.
   */
  @Override
  public void inject(TutorialHostFragment tutorialHostFragment) {
    MembersInjectors.<TutorialHostFragment>noOp().injectMembers(tutorialHostFragment);
  }

  @Override
  public void inject(NativeFormListFragment nativeFormListFragment) {
    nativeFormListFragmentMembersInjector.injectMembers(nativeFormListFragment);
  }

  @Override
  public void inject(NativePendingListFragment nativePendingListFragment) {
    nativePendingListFragmentMembersInjector.injectMembers(nativePendingListFragment);
  }

  /**
   * Returns the memoized instance, so repeated calls on one component yield the same spice manager
   * that the presenters received.
   */
  @Override
  public PFSpiceManager spiceManager() {
    return spiceManagerProvider.get();
  }

  /**
   * Returns the memoized context, the same one handed to the submission handler.
   */
  @Override
  public Context context() {
    return contextProvider.get();
  }

  /**
   * Holds the two inputs until build(); the setters may be called in either order and repeated,
   * with the last non-null value kept.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked first; for example, a builder with only appComponent set throws an
     * IllegalStateException naming ActivityModule. A builder can be reused, and each build()
     * yields a separate component with its own memoized instances.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * Rejects null at once through checkNotNull, so build() only ever reports a module that was
     * never set.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Same null rejection for the AppComponent, whose methods back the service, file service,
     * options and queue providers.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
