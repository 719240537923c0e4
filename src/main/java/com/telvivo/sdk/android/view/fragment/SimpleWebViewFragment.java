/*
 * Web view fragment whose pull-to-refresh is switched off and whose presenter comes from the
 * activity component. The static factory builds an arguments bundle around the submission URL held
 * in the maintenance data. It then creates an instance of the caller's chosen subclass by
 * reflection, so that subclass needs an accessible no-argument constructor. The injected presenter
 * is what getPresenter hands back to the base class.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.PFClient;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;

import javax.inject.Inject;

public class SimpleWebViewFragment extends BaseWebViewFragment {

    @Inject
    BaseWebPresenter webPresenter;


    public static Fragment newSubmissionInstance(Class<? extends SimpleWebViewFragment> instanceClass, @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {

        String submissionURL = PFMaintenanceProvider.getInstance(PFClient.sharedClient().getAppComponent()).getCachedMaintenance().submissionUrl;
        PFLinkData.ContentType contentType = PFLinkData.ContentType.HTML;
        // The general bundle carries the toolbar and title view ids, the URL and the type. The
        // next lines add a fixed title, set need_print to false and repeat the content type under
        // its own key.
        Bundle args = getGeneralBundle(toolbarRes, titleView, submissionURL, contentType);
        args.putString("extra_title", "Submissions");
        args.putBoolean("need_print", false);
        args.putSerializable("content_type", contentType);

        BaseWebViewFragment webFragment = null;
        try {
            // newInstance runs the no-argument constructor of the given class. A class without an
            // accessible one ends up in one of the catch blocks below.
            webFragment = instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        webFragment.setArguments(args);

        return webFragment;
    }

    @Override
    public void setupPullToReload(View fragmentView) {
        // The layout is still looked up and stored in the inherited field, but it is disabled so
        // the page cannot be pulled to reload.
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_Layout);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void inject(ActivityComponent component) {
        // Fills webPresenter through the activity component. Until this runs, webPresenter is null
        // and so is getPresenter's result.
        component.inject(this);
    }

    //<editor-fold desc="Implementation">
    //<editor-fold desc="BaseFragment and BaseView Implementation">

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {}
    //</editor-fold>
    //</editor-fold>
}
