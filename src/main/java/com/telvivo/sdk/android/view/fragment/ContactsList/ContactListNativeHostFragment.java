/*
 * Hosts a stack of child screens for the native contact list inside one container. Setup injects
 * the presenter, sets this fragment as its view, then shows the list screen as the root child
 * under a fixed tag. Later screens are pushed on top with slide animations and a back-stack entry.
 * Popping one refreshes the options menu and asks the root list screen to set up the toolbar
 * again.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeHostView;
import com.telvivo.sdk.android.view.fragment.BaseFragment;

import javax.inject.Inject;

public class ContactListNativeHostFragment extends BaseFragment implements ContactListNativeHostView {

    /**
     * Tag of the root list screen, used by popFragment to find it after a pop.
     */
    private static final String KEY_USER_LIST_FRAGMENT = "key_user_list_fragment";
    @Inject
    ContactListNativeHostPresenter presenter;

    public ContactListNativeHostFragment() {
    }

    public static ContactListNativeHostFragment newInstance() {
        ContactListNativeHostFragment fragment = new ContactListNativeHostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithoutSetRetainInstance(savedInstanceState);
        // The instance is not retained across configuration changes.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_contact_list_native_host, container, false);

        initialize();

        return root;
    }

    private void initialize() {

        // Injection must run before presenter is used on the next line, or presenter is still
        // null.
        getComponent(ActivityComponent.class).inject(this);

        presenter.setView(this);

        replaceFragment(ContactListNativeListFragment.getInstance());

        setupToolBar(false);
    }

    protected void replaceFragment(Fragment fragment) {

        // Clears every pushed screen first, so the new fragment becomes the only entry in the
        // container.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        getChildFragmentManager().beginTransaction().
                replace(R.id.fragment_container, fragment, KEY_USER_LIST_FRAGMENT).commit();
    }

    protected void pushFragment(Fragment fragment) {

        // add rather than replace keeps the screen below alive, and addToBackStack lets
        // popFragment remove the pushed screen.
        getChildFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right).
                add(R.id.fragment_container, fragment).
                addToBackStack(null).commit();
    }

    public void popFragment() {
        // With no pushed screens nothing happens, so the root list is never popped.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop finishes before the lookup below, so the root screen is on top by
            // then.
            getChildFragmentManager().popBackStackImmediate();

            getActivity().invalidateOptionsMenu();

            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(KEY_USER_LIST_FRAGMENT);
            if (fragment != null) fragment.setupToolBar(true);
        }
    }


    @Override
    protected <C> C getComponent(Class<C> componentType) {
        // Throws ClassCastException if the host activity does not implement HasComponent or its
        // component is not of the requested type.
        return componentType.cast(((HasComponent) getActivity()).getComponent());
    }
}
