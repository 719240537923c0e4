/*
 * Shows one contact's details in a fragment that receives the user as a Parcelable argument
 * through newInstance. onCreate reads the user back and clears the toolbar menu. onCreateView
 * looks up the views and then runs initialize, which injects the presenter, registers this
 * fragment as its view and fills the toolbar, header and contact panels. Panel buttons call the
 * presenter, and the presenter answers through phoneCall and sendSMS, which hand off to
 * BaseFragment helpers.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactUserDetailView;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ContactUserNativeDetailFragment extends BaseFragment implements ContactUserDetailView {

    /**
     * This key ties newInstance to onCreate. Both must use the same key, or the user is lost.
     */
    private static final String KEY_USER = "key_user";
    @Inject
    ContactUserDetailPresenter presenter;
    private ContactsUser user;

    private TextView txtName;
    private TextView txtDesc;
    private ImageView avatar;
    private View mobilePnl, phonePnl, emailPnl;

    /**
     * The user goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ContactUserNativeDetailFragment newInstance(ContactsUser user) {
        ContactUserNativeDetailFragment fragment = new ContactUserNativeDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_USER, user);

        fragment.setArguments(args);

        return fragment;
    }

    public ContactUserNativeDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithoutSetRetainInstance(savedInstanceState);
        // Retention is switched off, so each recreation reads the user from its arguments again.
        setRetainInstance(false);

        ((BaseActivity) getActivity()).getToolbar().getMenu().clear();
        user = getArguments().getParcelable(KEY_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_user_detail, container, false);

        avatar = (ImageView) root.findViewById(R.id.avatar);
        txtName = (TextView) root.findViewById(R.id.txt_name);
        txtDesc = (TextView) root.findViewById(R.id.txt_desc);
        mobilePnl = root.findViewById(R.id.mobile);
        phonePnl = root.findViewById(R.id.phone);
        emailPnl = root.findViewById(R.id.email);

        // This must run after the findViewById calls above, because every init step writes into
        // those views.
        initialize();

        return root;
    }

    private void initialize() {
        // Injection happens here, in onCreateView, so presenter stays null until the view is
        // created.
        getComponent(ActivityComponent.class).inject(this);
        // The view is registered before any panel listener exists, so presenter callbacks can
        // always reach this fragment.
        presenter.setView(this);

        initToolBar();
        initHeader();
        initContactPnl();
    }

    private void initHeader() {
        // A URL is loaded only when the avatar text is non-empty. Otherwise the layout's own image
        // stays.
        if (user.getAvatar() != null && !user.getAvatar().toLowerCase().isEmpty()) {
            Picasso.with(getContext())
                    .load(user.getAvatar())
                    .fit()
                    .centerInside()
                    .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder_user))
                    .into(avatar);
        }

        txtName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        txtDesc.setText(user.getJobTitle());
    }

    private void initToolBar() {
        getActivity().setTitle(String.format("%s %s", user.getFirstName(), user.getLastName()));

        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // The back arrow asks the parent fragment to pop this screen. The parent must be a
            // ContactListNativeHostFragment.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ContactListNativeHostFragment) getParentFragment()).popFragment();
                }
            });
        }
    }

    private void initContactPnl() {
        initMobilePnl();
        initPhonePnl();
        initEmailPnl();
    }

    private void initMobilePnl() {
        // Whitespace-only numbers count as absent, so a mobile of " " hides the whole panel. A
        // real mobile gets both an SMS and a call button.
        if (user.getMobile() != null && !user.getMobile().trim().isEmpty()) {
            ((TextView) mobilePnl.findViewById(R.id.txt_title)).setText("Mobile");
            ((TextView) mobilePnl.findViewById(R.id.txt_content)).setText(user.getMobile());

            mobilePnl.findViewById(R.id.btn_sms_txt).setVisibility(View.VISIBLE);
            mobilePnl.findViewById(R.id.btn_sms_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSendSMSClicked(user.getFirstName(), user.getMobile());
                }
            });

            mobilePnl.findViewById(R.id.btn_phone).setVisibility(View.VISIBLE);
            mobilePnl.findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPhoneCallClicked(user.getFirstName(), user.getMobile());
                }
            });
        } else {
            mobilePnl.setVisibility(View.GONE);
        }
    }

    private void initPhonePnl() {
        // The phone panel enables only the call button, and the text passed to the presenter is
        // the untrimmed value.
        if (user.getPhone() != null && !user.getPhone().trim().isEmpty()) {
            ((TextView) phonePnl.findViewById(R.id.txt_title)).setText("Phone");
            ((TextView) phonePnl.findViewById(R.id.txt_content)).setText(user.getPhone());

            phonePnl.findViewById(R.id.btn_phone).setVisibility(View.VISIBLE);
            phonePnl.findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPhoneCallClicked(user.getFirstName(), user.getPhone());
                }
            });
        } else {
            phonePnl.setVisibility(View.GONE);
        }
    }

    private void initEmailPnl() {
        // Email is never shown, whatever the user's data holds.
        emailPnl.setVisibility(View.GONE);
    }

    /**
     * The presenter calls this after a call button is handled. The number comes from the
     * presenter, not from a panel directly.
     */
    @Override
    public void phoneCall(String phoneNumber) {
        makePhoneCall(phoneNumber);
    }

    @Override
    public void sendSMS(String phoneNumber) {
        sendSMSMessage(phoneNumber);
    }
}
