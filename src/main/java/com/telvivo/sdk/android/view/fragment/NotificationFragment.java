/*
 * Shows notifications in the web view supplied by BaseWebViewFragment and marks them read. It
 * gives the base class its presenter through inject and getPresenter, puts a back arrow on the
 * HomeActivity toolbar that pops this screen, and on each resume clears a positive unread count
 * both in storage and through the presenter. loadUrl hides the reload and notification toolbar
 * items before loading the page.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import javax.inject.Inject;

public class NotificationFragment extends BaseWebViewFragment {
    @Inject
    BaseWebPresenter webPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The casts assume the hosting activity is a HomeActivity; any other host throws
        // ClassCastException here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getActivity().getResources().getDrawable(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).pop(null);
            }
        });

        return view;
    }

    @Override
    protected void inject(ActivityComponent component) {
        // Fills webPresenter, which getPresenter then hands to the base class.
        component.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A count of zero skips both the storage write and the presenter call, so resuming with
        // nothing unread does no work.
        if (pfService.getNotificationCount(getActivity()) > 0) {
            PFService.saveNotificationCount(getActivity(), 0);
            webPresenter.setNotificationAllRead();
        }
    }

    @Override
    public void loadUrl(String url) {
        // Either item may be missing from the toolbar menu, hence the null checks before hiding
        // them.
        MenuItem reloadIcon = toolbar.getMenu().findItem(R.id.pf_action_reload);
        MenuItem notificationIcon = toolbar.getMenu().findItem(R.id.pf_action_notification);
        if (notificationIcon != null)
            notificationIcon.setVisible(false);
        if (reloadIcon != null)
            reloadIcon.setVisible(false);
        mWebView.loadUrl(url);
    }
}
