/*
 * Acts as the single entry point to the form SDK: a lazily created shared client holds the
 * dependency component set in init and passes it to the provider and submission singletons on
 * every data call. init must run before the request methods, because they hand the stored
 * component, which is null until then, to PFFormsProvider, PFSessionManager and the others. The
 * prepare methods chain asynchronous requests through nested PFRequestListener callbacks, and each
 * stage starts only after the previous one succeeds. Fragment factories and conductForm open the
 * SDK's screens, while the submission methods check that a pending form exists before passing it
 * to PFSubmissionManager.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.moacreative.MCConfig;
import com.moacreative.network.MCCookieManagerProxy;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerAppComponent;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class PFClient {

    /**
     * Created on the first sharedClient call and kept afterwards; the fluent setters return it so
     * calls can be chained.
     */
    private static PFClient instance;
    private AppComponent appComponent;
    /**
     * Only stored and read back in this class, through the fluent setter and its matching getter.
     */
    private boolean shouldShowFormPreviewBeforeConducting;
    /**
     * Read by getSecurityKey when MCConfig is configured; setDev changes it and re-applies the
     * config in the same call.
     */
    private boolean isDev;

    /**
     * Returns the same client on every call and creates it the first time; that client has no
     * component until init is called on it.
     */
    public static PFClient sharedClient() {
        if (instance == null) {
            instance = new PFClient();
        }
        return instance;
    }

    /**
     * Builds the default dependency graph from an AppModule over the given context, then delegates
     * to the two-argument init so both paths share the WebView, cookie and config setup.
     */
    public PFClient init(Context applicationContext) {
        AppComponent appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(applicationContext))
                .build();

        return init(applicationContext, appComponent);
    }

    public PFClient init(Context applicationContext, AppComponent component) {
        // Every provider call in this class reads this field, so it has to be set before any
        // request is made.
        appComponent = component;

        // this code make we can debug web page via `chrome://inspect` in Chrome
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView debugging is switched on only when the host app is built debuggable and the
            // platform is KitKat or newer, where this API exists.
            if ((applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Before Lollipop, WebView cookies need CookieSyncManager to be created and syncing; newer
        // platforms skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(applicationContext);
            CookieSyncManager.getInstance().startSync();
        }
        // Installs a process-wide java.net cookie handler that accepts all cookies, so URL
        // connections store and send cookies through MCCookieManagerProxy.
        CookieHandler.setDefault(new MCCookieManagerProxy(applicationContext, CookiePolicy.ACCEPT_ALL));
        // Reads isDev as it stands now; a later setDev call applies the config again with the key
        // for the new flag.
        MCConfig.setConfig(true, "TelviVo", getSecurityKey());
        return this;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public boolean shouldShowFormPreviewBeforeConducting() {
        return shouldShowFormPreviewBeforeConducting;
    }

    /**
     * Returns the shared instance rather than this, so chained calls continue on the singleton.
     */
    public PFClient shouldShowFormPreviewBeforeConducting(boolean showFormPreviewBeforeConducting) {
        this.shouldShowFormPreviewBeforeConducting = showFormPreviewBeforeConducting;
        return instance;
    }

    public PFClient setDev(boolean dev) {
        isDev = dev;
        // The config is re-applied at once so that the key passed to MCConfig follows the new
        // flag.
        MCConfig.setConfig(true, "TelviVo", getSecurityKey());
        return instance;
    }

    public boolean isDev() {
        return isDev;
    }

    /**
     * Chooses the key by the isDev branch at the moment it is called.
     */
    private String getSecurityKey(){
        String securityKey;
        if (isDev){
            securityKey = "YOUR_SECURITY_KEY";
        } else {
            securityKey = "YOUR_SECURITY_KEY";
        }

        return securityKey;
    }

    /**
     * Runs four requests in strict order: maintenance, session with authParams, menu, then forms.
     * Each request starts only inside the previous one's success callback. The listener hears a
     * single outcome, either true after forms load or the first error message.
     */
    public void prepareTelviVoWithAuth(final Context context,
                                          final HashMap<String, String> authParams,
                                          final PFRequestListener<Boolean> listener) {

        // Each stage's response is ignored here; only its success decides whether the next stage
        // starts.
        requestMaintenance(context, new PFRequestListener<MaintenanceConfigResponse>() {
            @Override
            public void onRequestSuccess(MaintenanceConfigResponse response) {
                PFClient.this.requestSession(context, authParams, new PFRequestListener<PFSession>() {
                    @Override
                    public void onRequestSuccess(PFSession response) {
                        PFClient.this.requestMenu(context, new PFRequestListener<GetMenusResponse>() {
                            @Override
                            public void onRequestSuccess(GetMenusResponse response) {
                                PFClient.this.requestForms(context, new PFRequestListener<ArrayList<PFForm>>() {
                                    @Override
                                    public void onRequestSuccess(ArrayList<PFForm> response) {
                                        // Reached only after all four requests succeed. The value
                                        // is always true, because failures go through
                                        // onRequestFail instead.
                                        listener.onRequestSuccess(true);
                                    }

                                    @Override
                                    public void onRequestFail(String errorMsg) {
                                        listener.onRequestFail(errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void onRequestFail(String errorMsg) {
                                listener.onRequestFail(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onRequestFail(String errorMsg) {
                        listener.onRequestFail(errorMsg);
                    }
                });
            }

            @Override
            public void onRequestFail(String errorMsg) {
                // A failure at any stage ends the chain and passes that stage's message unchanged
                // to the caller, so later stages never run.
                listener.onRequestFail(errorMsg);
            }
        });
    }

    /**
     * Same chain as prepareTelviVoWithAuth, minus the session and menu steps.
     */
    public void prepareTelviVo(final Context context,
                                  final PFRequestListener<Boolean> listener) {

        requestMaintenance(context, new PFRequestListener<MaintenanceConfigResponse>() {
            @Override
            public void onRequestSuccess(MaintenanceConfigResponse response) {
                PFClient.this.requestForms(context, new PFRequestListener<ArrayList<PFForm>>() {
                    @Override
                    public void onRequestSuccess(ArrayList<PFForm> response) {
                        // Completes after the maintenance and forms requests both succeed; neither
                        // response is passed on.
                        listener.onRequestSuccess(true);
                    }

                    @Override
                    public void onRequestFail(String errorMsg) {
                        listener.onRequestFail(errorMsg);
                    }
                });
            }

            @Override
            public void onRequestFail(String errorMsg) {
                listener.onRequestFail(errorMsg);
            }
        });
    }

    // Form Categories
    public ArrayList<PFFormCategory> requestCachedCategories() {
        // Returns directly from the forms provider, with no listener or callback involved.
        return PFFormsProvider.getInstance(appComponent).requestCachedCategories();
    }

    // Session
    private boolean checkLoginSession() {
        // Asks the session manager whether a login session is currently held.
        return PFSessionManager.getInstance(appComponent).hasLoginSession();
    }

    // Maintenance Config

    public void requestMaintenance(final Context context,
                                   final @NonNull PFRequestListener<MaintenanceConfigResponse> listener) {
        PFMaintenanceProvider.getInstance(appComponent).requestMaintenance(context, listener);
    }

    // Menu
    public void requestMenu(final Context context,
                            final @NonNull PFRequestListener<GetMenusResponse> listener) {
        PFMenuProvider.getInstance(appComponent).requestMenu(context, listener);
    }

    // Session for PuttiMembers
    public void requestSessionForPuttiMembers(final Context context,
                                              final String pmMemberID,
                                              final String pmToken,
                                              final String username,
                                              final @NonNull PFRequestListener<PFSession> listener) {
        // Maps the member credentials to the keys the session request receives: member_id,
        // member_token, and email filled from username. HashMap accepts null values, so a null
        // argument is passed through as a null entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", pmMemberID);
        params.put("member_token", pmToken);
        params.put("email", username);

        requestSession(context, params, listener);
    }

    public void requestSession(final Context context,
                              final HashMap<String, String> params,
                              final @NonNull PFRequestListener<PFSession> listener) {
        PFSessionManager.getInstance(appComponent).requestSession(context, params, listener);
    }

    // Forms
    public void requestForms(final Context context,
                             final @NonNull PFRequestListener<ArrayList<PFForm>> listener) {

        PFFormsProvider.getInstance(appComponent).requestForms(context, listener);
    }

    public PFForm getForm(String formID) {
        return PFFormsProvider.getInstance(appComponent).getForm(formID);
    }

    public void conductForm(final Activity activity, String formID) {

        // The provider decides readiness by id. An unready form and an unknown id take the same
        // dialog branch below.
        if (PFFormsProvider.getInstance(appComponent).isFormReady(formID)) {
            final PFLinkData linkData = new PFLinkData();
            linkData.formID = formID;
            // This content type and local page make ModalActivity show the offline conduct preview
            // for formID.
            linkData.strContentType = "offline-form-preview";
            linkData.url = "forms_conduct_preview.html";

            Intent intent = ModalActivity.getCallingIntent(activity, linkData);
            // Started for result with REQUEST_MODAL, so the calling activity's onActivityResult
            // receives that request code when the modal returns.
            activity.startActivityForResult(intent, BaseActivity.REQUEST_MODAL);
            // When the caller is itself a modal, it is closed after the new one is launched, so
            // the new modal takes its place instead of stacking on top.
            if (activity instanceof ModalActivity) {
                activity.finish();
            }
        } else {
            // Only a dialog is shown, with no exception. For example, id abc produces: Cannot find
            // form with id: "abc".
            UIUtils.showConfirmDialog(activity, String.format("Cannot find form with id: \"%s\".", formID), null);
        }
    }

    public Fragment getFormsListFragment(String[] categoryIDs, boolean publicFormOnly,
                                         @Nullable String customTitle,
                                         @IdRes @NonNull int toolbarRes,
                                         @IdRes @Nullable int titleView) {

        // Uses the stock list fragment class; the overload below accepts a subclass instead.
        return getFormsListFragment(NativeFormListFragment.class, categoryIDs, publicFormOnly, customTitle, toolbarRes, titleView);
    }

    public Fragment getFormsListFragment(Class<? extends NativeFormListFragment> instanceClass,
                                         String[] categoryIDs, boolean publicFormOnly,
                                         @Nullable String customTitle,
                                         @IdRes @NonNull int toolbarRes,
                                         @IdRes @Nullable int titleView) {

        // toolbarRes and titleView are view ids marked with IdRes, handed to the fragment factory
        // together with the category filter and publicFormOnly flag.
        return NativeFormListFragment.newFormsListInstance(instanceClass, categoryIDs, publicFormOnly, customTitle, toolbarRes, titleView);
    }

    public Fragment getPendingListFragment(@IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
        // Uses the stock pending-list class; pass a subclass to the overload for custom behaviour.
        return getPendingListFragment(NativePendingListFragment.class, toolbarRes, titleView);
    }

    public Fragment getPendingListFragment(Class<? extends NativePendingListFragment> instanceClass,
                                           @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
        return NativePendingListFragment.newInstance(instanceClass, toolbarRes, titleView);
    }

    public Fragment getSubmissionFragment(@IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
        // Uses the plain SimpleWebViewFragment; the overload lets callers supply a subclass.
        return getSubmissionFragment(SimpleWebViewFragment.class, toolbarRes, titleView);
    }

    public Fragment getSubmissionFragment(Class<? extends SimpleWebViewFragment> instanceClass,
                                          @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
        return SimpleWebViewFragment.newSubmissionInstance(instanceClass, toolbarRes, titleView);
    }

    // Pending Forms

    public void getPendingForms(final @NonNull PFRequestListener<ArrayList<PFForm>> listener) {
        // Asynchronous counterpart of requestPendingFormsSync; the result arrives through the
        // listener.
        PFFormsProvider.getInstance(appComponent).requestPendingForms(listener);
    }

    public ArrayList<PFForm> requestPendingFormsSync() {
        // Returns the provider's list directly instead of through a listener.
        return PFFormsProvider.getInstance(appComponent).requestPendingFormsSync();
    }

    // Forms Submission

    public void submitAllPendingForms(final @NonNull PFSubmissionManager.SubmissionManagerListener listener) {
        // Delegates the whole batch to the submission manager, which uses the same component as
        // the other calls.
        PFSubmissionManager.getInstance(appComponent).submitAllPendingForms(listener);
    }

    public void submitForms(final Context context,
                            final ArrayList<PFForm> forms,
                            final @NonNull PFSubmissionManager.SubmissionManagerListener listener) {
        // Each form is submitted on its own with the same listener, so that listener may be called
        // once per form. An empty list submits nothing, and a form that is not found only shows
        // its own dialog.
        for (PFForm form : forms) {
            submitForm(context, form, listener);
        }
    }

    public void submitForm(final Context context,
                           final PFForm form,
                           final @NonNull PFSubmissionManager.SubmissionManagerListener listener) {
        // Unpacks the form into its id and conduct_id, the pair that identifies a pending conduct
        // of that form.
        submitForm(context, form.id, form.conduct_id, listener);
    }

    public void submitForm(final Context context,
                           final String formID,
                           final String conductID,
                           final @NonNull PFSubmissionManager.SubmissionManagerListener listener) {

        // The pending form is looked up by both ids together; a matching formID with a different
        // conductID does not count as found.
        if (PFFormsProvider.getInstance(appComponent).isPendingFormExist(formID, conductID)) {
            PFSubmissionManager.getInstance(appComponent).submitForm(formID, conductID, listener);
        } else {
            // When no pending form matches, the listener is never called and the user sees a
            // dialog instead, so a caller waiting on the listener gets no result for that form.
            UIUtils.showConfirmDialog(context,
                    String.format("Cannot find form with form id: \"%s\", conduct id: \"%s\"", formID, conductID),
                    null);
        }
    }

    /**
     * Callback pair used by every asynchronous request here; at each stage the prepare chains call
     * exactly one of these on the caller's listener.
     */
    public interface PFRequestListener<T> {
        void onRequestSuccess(T response);

        void onRequestFail(String errorMsg);
    }
}
