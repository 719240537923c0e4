/*
 * Dagger component that builds the object graph for one activity and fills the @Inject fields of
 * the SDK's fragments. It draws bindings from ActivityModule and from AppComponent. From
 * AppComponent it sees only what that interface exposes through its provision methods, so an
 * app-level type a fragment needs must be listed there first. Bindings marked @PerActivity live as
 * long as this component instance.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeListFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactUserNativeDetailFragment;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;

import dagger.Component;

/**
 * Activity-scoped component that injects the SDK fragments.
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    /**
     * Exposes the Context binding. AppComponent declares no Context, so this binding has to come
     * from ActivityModule.
     */
    Context context();

    void inject(NotificationFragment notificationFragment);
    void inject(ConductWebViewFragment conductWebViewFragment);
    void inject(ContactUserNativeDetailFragment contactUserNativeDetailFragment);
    void inject(ContactListNativeHostFragment contactListHostFragment);
    void inject(NativePendingListFragment nativePendingListFragment);
    void inject(NativeFormListFragment nativeFormListFragment);
    void inject(ContactListNativeListFragment contactListNativeListFragment);
    void inject(TutorialHostFragment tutorialHostFragment);
    void inject(SiteIdFragment siteIdFragment);
    void inject(FileUploadFragment fileUploadFragment);
    void inject(SplashFragment splashFragment);
    void inject(LoginFragment loginFragment);
    void inject(SimpleWebViewFragment simpleWebViewFragment);
    void inject(ListWebViewFragment listWebViewFragment);
    /**
     * A subclass passed here through a BaseWebViewFragment reference gets only the base class's
     * fields filled, not the fields the subclass declares itself.
     */
    void inject(BaseWebViewFragment baseWebViewFragment);
    void inject(WebLoginFragment webLoginFragment);
    void inject(ContactListWebViewFragment contactListWebViewFragment);

    PFSpiceManager spiceManager();
}
