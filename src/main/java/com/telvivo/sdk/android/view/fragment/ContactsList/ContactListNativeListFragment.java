/*
 * Shows contacts in a list and contact groups in a right-side drawer, and passes user actions to
 * an injected presenter. The presenter sends results back through the view callbacks, which fill
 * the two adapters, toggle loading spinners and show a no-internet view when the user list is
 * null. Search text from both adapters arrives on a background thread and is passed to the
 * presenter on the UI thread. Menu actions open the group drawer or switch the sort order between
 * ascending and descending name order. Tapping a user asks the parent host fragment to push a
 * detail screen, so this fragment must sit inside ContactListNativeHostFragment.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeListView;
import com.telvivo.sdk.android.view.fragment.BaseFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class ContactListNativeListFragment extends BaseFragment implements
        ContactListNativeListView,
        ContactGroupListAdapter.OnItemClickedListener,
        ContactUserListAdapter.OnItemClickedListener {

    @Inject
    ContactListNativeListPresenter presenter;

    /**
     * Drawer whose end side holds the group list; opening and closing it hides the soft keyboard.
     */
    private DrawerLayout mDrawerLayout;
    private TextView txtGroupDesc;

    private View userNeedInternetView;

    private RecyclerView groupList;
    private RecyclerView userList;

    private View groupProgress;

    private ContactGroupListAdapter groupListAdapter;
    private ContactUserListAdapter userListAdapter;

    private View userProgress;

    /**
     * Kept so the filter item can be shown once groups arrive after the menu is built.
     */
    private MenuItem filterItem;

    public ContactListNativeListFragment() {
    }

    public static ContactListNativeListFragment getInstance() {
        ContactListNativeListFragment fragment = new ContactListNativeListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithoutSetRetainInstance(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_contact_list_native_list, container, false);

        mDrawerLayout = (DrawerLayout) root.findViewById(R.id.drawerLayout);

        txtGroupDesc = root.findViewById(R.id.txt_group_desc);

        userNeedInternetView = root.findViewById(R.id.user_need_internet_view);

        groupList = root.findViewById(R.id.right_group_list);

        userList = root.findViewById(R.id.user_list);

        groupProgress = root.findViewById(R.id.group_progress);

        userProgress = root.findViewById(R.id.user_progress);

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        initialize();

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments so only this menu's items are shown.
        menu.clear();
        inflater.inflate(R.menu.contact_menu, menu);

        filterItem = menu.findItem(R.id.action_filter);

        // The filter action appears only once the presenter holds a group list.
        if (filterItem != null) filterItem.setVisible(presenter.getGroups() != null);

        MenuItem sortItem = menu.findItem(R.id.action_sort);

        if (presenter != null && sortItem != null) {

            int iconRes = 0;
            // The icon shows the current order; sortUser calls invalidateOptionsMenu so this runs
            // again after each toggle.
            switch (presenter.getSort()) {
                case ContactListNativeListPresenter.SORT_NAME_ASCENT:
                    iconRes = R.drawable.name_ascent;
                    break;
                case ContactListNativeListPresenter.SORT_NAME_DESCENT:
                    iconRes = R.drawable.name_descent;
                    break;
            }

            // Other sort values leave the default icon.
            if (iconRes != 0)
                sortItem.setIcon(iconRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            openRightDrawer();
        } else if (item.getItemId() == R.id.action_sort) {
            sortUser();
        }
        return true;
    }

    private void sortUser() {

        // Any other sort value becomes ascending.
        int sort = ContactListNativeListPresenter.SORT_NAME_ASCENT;

        // toggle between ascending and descending
        switch (presenter.getSort()) {

            case ContactListNativeListPresenter.SORT_NAME_ASCENT:
                sort = ContactListNativeListPresenter.SORT_NAME_DESCENT;
                break;

            case ContactListNativeListPresenter.SORT_NAME_DESCENT:
                sort = ContactListNativeListPresenter.SORT_NAME_ASCENT;
                break;
        }

        // While a user search is active, the sorted list is the filtered one, so sorting does not
        // bring back users hidden by the search.
        ArrayList<ContactsUser> usersData = presenter.getUsers();

        if (userListAdapter != null && !TextUtils.isEmpty(userListAdapter.getSearchText()))
            usersData = presenter.getFilteredUsers();

        // For example, with order ascending and search text "jo", the filtered users are sorted
        // descending and put into the adapter.
        userListAdapter.setUsers(presenter.sortUserByName(sort, usersData));

        getActivity().invalidateOptionsMenu();
    }

    private void openRightDrawer() {
        if (mDrawerLayout != null) {
            // The filter action toggles the drawer: it closes it if open and opens it otherwise.
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
            } else
                mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    private void initialize() {

        // Injection comes first because every later step uses presenter.
        getComponent(ActivityComponent.class).inject(this);

        presenter.setView(this);

        // Shared title field on the base fragment, also set when a group is picked.
        this.title = "All Members";

        getActivity().setTitle(title);

        initDrawerLayout();

        // Each list setup creates its adapter from the presenter's current data and then asks the
        // presenter for fresh data.
        initializeUserList();

        initializeGroupList();
    }

    private void initDrawerLayout() {

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the keyboard so it does not stay over the list or drawer after the drawer
                // moves.
                MCUtils.closeSoftKeyboard(getContext(), getView());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                MCUtils.closeSoftKeyboard(getContext(), getView());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void initializeGroupList() {
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        groupList.setLayoutManager(mLayoutManager);

        groupListAdapter = new ContactGroupListAdapter(presenter.getGroups());
        groupListAdapter.setListener(this);
        groupList.setAdapter(groupListAdapter);

        presenter.requestGroup();
    }

    private void initializeUserList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        userList.setLayoutManager(mLayoutManager);

        userListAdapter = new ContactUserListAdapter(presenter.getUsers());
        userListAdapter.setListener(this);
        userList.setAdapter(userListAdapter);

        // The first user request is made with id 0.
        presenter.requestUser(0);
    }

    private void showUserNeedInternetView(boolean isShow) {
        userNeedInternetView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGroupClicked(ContactsGroup group) {
        mDrawerLayout.closeDrawer(Gravity.END);

        String title = "All Members";

        // A group named "all" in any letter case keeps the "All Members" title; any other name
        // becomes the title.
        if (!group.getName().equalsIgnoreCase("all"))
            title = group.getName();

        this.title = title;

        getActivity().setTitle(title);

        // The user list reloads for the picked group's id; results come back through
        // onContactsUserPrepared.
        presenter.requestUser(group.getId());

        // A null or blank description hides the description line.
        if (group.getDescription() != null && !group.getDescription().trim().isEmpty()) {
            txtGroupDesc.setText(group.getDescription());
            txtGroupDesc.setVisibility(View.VISIBLE);
        } else {
            txtGroupDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserClicked(ContactsUser user) {
        // The parent must be ContactListNativeHostFragment, or the cast throws; the detail screen
        // is pushed over this one.
        MCUtils.closeSoftKeyboard(getActivity(), getView());
        ((ContactListNativeHostFragment) getParentFragment())
                .pushFragment(ContactUserNativeDetailFragment.newInstance(user));
    }

    @Override
    public void onPhoneCallClicked(String name, String phone, String mobile) {
        preparePhoneCall(name, phone, mobile, true);
    }

    @Override
    public void onSearchUser(final String searchText) {

        // Search callbacks come from adapter debounce timers off the UI thread, so the presenter
        // call is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.filterUser(searchText);
            }
        });
    }

    @Override
    public void onSearchGroup(final String searchText) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.filterGroup(searchText);
            }
        });
    }

    @Override
    public void onContactsGroupPrepared(ArrayList<ContactsGroup> groups) {
        // A null group list hides the filter action and empties the group adapter, which then
        // shows no search row.
        if (filterItem != null) filterItem.setVisible(groups != null);

        groupListAdapter.setGroups(groups);
    }

    @Override
    public void onContactsUserPrepared(ArrayList<ContactsUser> users) {
        // A null user list is taken as a failed load and shows the no-internet view.
        showUserNeedInternetView(users == null);
        userListAdapter.setUsers(users);
    }

    @Override
    public void showGroupLoadingView(boolean isShow) {
        groupProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserLoadingView(boolean isShow) {
        userProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
