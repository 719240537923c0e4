/*
 * Web view contact list screen that gives its base class the injected web presenter and injects
 * itself through the activity component.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;

import javax.inject.Inject;

public class ContactListWebViewFragment extends BaseWebViewFragment {

    @Inject
    BaseWebPresenter webPresenter;

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    /**
     * Chosen images are ignored on this screen.
     */
    @Override
    public void onImageChosen(ChosenImage image) {

    }

}
