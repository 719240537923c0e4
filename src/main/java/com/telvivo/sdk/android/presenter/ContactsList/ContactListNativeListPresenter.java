/*
 * Loads contact groups, and the users of one group. When the device is offline it reads them from
 * the local file cache; when online it requests them through the spice manager and stores each
 * successful network response to file. Both paths end in processUserResponse or
 * processGroupResponse, which turn relative avatar names into full URLs, sort the lists and hand
 * them to the view. filterUser and filterGroup then work on the stored groups and users fields, so
 * they have nothing to narrow until a request has completed. The sort order chosen through
 * sortUserByName is kept in a field and reused by later user filters.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;

public class ContactListNativeListPresenter extends BaseSubmissionPresenter {
    public static final int SORT_NAME_ASCENT = 0;
    public static final int SORT_NAME_DESCENT = 1;

    private ContactListNativeListView view;
    /**
     * Current user sort order. The comparator in sortUserByName reads it, and filterUser passes it
     * back in.
     */
    private int sort = SORT_NAME_ASCENT;
    private PFService pfService;
    private PFFileService pfFileService;
    private PFSpiceManager spiceManager;

    /**
     * Last loaded lists, replaced on every processed response; null until the first response, and
     * null again after a null response.
     */
    private ArrayList<ContactsGroup> groups;
    private ArrayList<ContactsUser> users;
    /**
     * Results of the last filter call. When the query does not narrow anything, filteredUsers is
     * the very same list object as users.
     */
    private ArrayList<ContactsUser> filteredUsers;
    private ArrayList<ContactsGroup> filteredGroup;

    @Inject
    public ContactListNativeListPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue queue, PFSubmissionHandler handler, PFOptions options) {
        super(service, fileService, spiceManager, queue, handler, options);
        pfService = service;
        pfFileService = fileService;
        this.spiceManager = spiceManager;
    }

    public void setView(ContactListNativeListView view) {
        this.view = view;
    }

    /**
     * Shows the user loading indicator first; the file branch and both network callbacks hide it
     * again.
     */
    public void requestUser(final int groupId) {
        view.showUserLoadingView(true);
        // Connectivity picks the source. Offline reads whatever the last successful network call
        // stored for this group id.
        if (!PFService.isOnline(view.getContext())) {
            getUserFromLocalFile(groupId);
        } else {
            getUserFromAPI(groupId);
        }
    }

    public int getSort() {
        return sort;
    }

    private void getUserFromLocalFile(int groupId) {
        GetUserResponse contactsUserResponse = pfFileService.getContactsUser(groupId);
        view.showUserLoadingView(false);
        processUserResponse(contactsUserResponse);
    }

    /**
     * On failure only the indicator is hidden. On success, a response whose isSuccess is false is
     * dropped, so the view receives no new user list.
     */
    private void getUserFromAPI(final int groupId) {
        spiceManager.performRequest(pfService.getContactsUserRequest(groupId),
                new RequestListener<GetUserResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        view.showUserLoadingView(false);
                    }

                    @Override
                    public void onRequestSuccess(GetUserResponse contactsUserResponse) {
                        view.showUserLoadingView(false);
                        if (contactsUserResponse.isSuccess()) {
                            // Stored under the group id before processing, so a later offline
                            // requestUser for the same group reads this response.
                            pfFileService.storeContactsUser(contactsUserResponse, groupId);
                            processUserResponse(contactsUserResponse);
                        }
                    }
                });
    }

    /**
     * Keeps users whose first or last name starts with the query, ignoring case; for example "an"
     * keeps first name "Anna" and last name "Andrews" but not "Dana". An empty or null query, or
     * users not yet loaded, passes the whole list (or null) through unchanged.
     */
    public void filterUser(String query) {
        filteredUsers = users;

        if (!TextUtils.isEmpty(query) && users != null) {
            filteredUsers = new ArrayList<>();
            for (ContactsUser user : users) {
                if (user.getFirstName().toLowerCase().startsWith(query.toLowerCase()) ||
                        user.getLastName().toLowerCase().startsWith(query.toLowerCase())) {
                    filteredUsers.add(user);
                }
            }
        }
        // When no new list was built, filteredUsers is the users list itself, so this sort also
        // reorders users in place.
        filteredUsers = sortUserByName(sort, filteredUsers);
        view.onContactsUserPrepared(filteredUsers);
    }

    /**
     * Matches the query anywhere in the group name, unlike the prefix match in filterUser: "ork"
     * keeps "Work". The id 0 entry is filtered like any other group, so it stays only when its
     * name matches.
     */
    public void filterGroup(String query) {
        filteredGroup = groups;

        if (!TextUtils.isEmpty(query) && groups != null) {
            filteredGroup = new ArrayList<>();
            for (ContactsGroup group : groups) {
                if (group.getName().toLowerCase().contains(query.toLowerCase())) {
                    filteredGroup.add(group);
                }
            }
        }
        // If the id 0 entry survived the filter, this sort keeps it at the front.
        filteredGroup = sortGroupByName(filteredGroup);
        view.onContactsGroupPrepared(filteredGroup);
    }

    private void processUserResponse(GetUserResponse contactsUserResponse) {
        // Reset first, so a null response leaves users null and the view is handed null.
        users = null;
        if (contactsUserResponse != null) {
            users = contactsUserResponse.users;
            for (ContactsUser user : users) {
                // Avatars that already contain the base URL are left alone, so processing the same
                // objects twice does not prefix them again. Example: base "img/", user id 42,
                // prefix "s_", avatar "p.png" gives "img/42/s_p.png".
                if (user.getAvatar() != null &&
                        !user.getAvatar().contains(contactsUserResponse.avatarBaseURL)) {
                    String avatarURL = String.format("%s%s/%s%s", contactsUserResponse.avatarBaseURL, user.getUserId(),
                            contactsUserResponse.avatarPrefix, user.getAvatar());
                    user.setAvatar(avatarURL);
                }
            }
            // Sorts in place; the returned reference is the same list, so it is not reassigned.
            sortUserByName(sort, users);
        }
        view.onContactsUserPrepared(users);
    }

    /**
     * Stores sortOrder in the field the comparator reads, so later filterUser calls keep this
     * order. Sorts the given list in place and returns it; null is returned as null. First names
     * are compared ignoring case, and equal names keep their relative order.
     */
    public ArrayList<ContactsUser> sortUserByName(int sortOrder, ArrayList<ContactsUser> users) {
        this.sort = sortOrder;
        if (users != null) {
            Collections.sort(users, new Comparator<ContactsUser>() {
                @Override
                public int compare(ContactsUser lhs, ContactsUser rhs) {
                    // Any sort value other than SORT_NAME_ASCENT, including SORT_NAME_DESCENT,
                    // swaps the operands and so sorts descending.
                    return (sort == SORT_NAME_ASCENT) ?
                            lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName()) :
                            rhs.getFirstName().compareToIgnoreCase(lhs.getFirstName());

                }
            });
        }
        return users;
    }

    /**
     * Sorts the given list in place by name, ignoring case, and returns it; null comes back as
     * null.
     */
    public ArrayList<ContactsGroup> sortGroupByName(ArrayList<ContactsGroup> groups) {
        if (groups != null) {
            Collections.sort(groups, new Comparator<ContactsGroup>() {
                @Override
                public int compare(ContactsGroup lhs, ContactsGroup rhs) {
                    // The entry for all contacts (id 0) stays ahead of the names.
                    return lhs.getId() == 0 ? -1 : rhs.getId() == 0 ? 1 : lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }
        return groups;
    }

    /**
     * Makes the same offline or online choice as requestUser, but for the group list; both
     * branches end by hiding the group loading indicator.
     */
    public void requestGroup() {
        if (!PFService.isOnline(view.getContext())) {
            getGroupsFromLocalFile();
        } else {
            getGroupsFromAPI();
        }
    }

    /**
     * Reads the group list stored by the last successful getGroupsFromAPI; if the file service
     * returns null, the view receives null groups.
     */
    public void getGroupsFromLocalFile() {
        GetGroupResponse groupResponse = pfFileService.getContactsGroup();
        view.showGroupLoadingView(false);
        processGroupResponse(groupResponse);
    }

    /**
     * A response is stored to file only when isSuccess is true, and it is stored before
     * processing; failures and unsuccessful responses just hide the indicator.
     */
    public void getGroupsFromAPI() {
        spiceManager.performRequest(pfService.getContactsGroupRequest(),
                new RequestListener<GetGroupResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        view.showGroupLoadingView(false);
                    }

                    @Override
                    public void onRequestSuccess(GetGroupResponse getGroupResponse) {
                        view.showGroupLoadingView(false);
                        if (getGroupResponse.isSuccess()) {
                            pfFileService.storeContactsGroup(getGroupResponse);
                            processGroupResponse(getGroupResponse);
                        }
                    }
                });
    }

    private void processGroupResponse(GetGroupResponse groupResponse) {
        groups = null;
        if (groupResponse != null) {
            // This local shadows the groups field; the field is set only after the synthetic entry
            // has been added and the list has been sorted.
            ArrayList<ContactsGroup> groups = groupResponse.groups;
            for (ContactsGroup group : groups) {
                if (group.getAvatar() != null &&
                        !group.getAvatar().contains(groupResponse.avatarBaseURL)) {
                    String avatarURL = String.format("%s%s/%s%s", groupResponse.avatarBaseURL,
                            group.getId(), groupResponse.avatarPrefix, group.getAvatar());
                    group.setAvatar(avatarURL);
                }
            }
            // Synthetic group covering every contact, placed first before sorting
            ContactsGroup allContactGroup = new ContactsGroup();
            // Id 0 and totalUserCount mark the entry that covers all contacts. It goes into the
            // response's own list, and the sort that follows keeps it first.
            allContactGroup.setId(0);
            allContactGroup.setName("All");
            // The count comes from the response's totalUserCount, not from a sum over the groups.
            allContactGroup.setCount(groupResponse.totalUserCount);
            groups.add(0, allContactGroup);
            this.groups = sortGroupByName(groups);
        }
        // Receives null when the response was null, because the field was reset at the start.
        view.onContactsGroupPrepared(this.groups);
    }

    /**
     * The getters return the presenter's own lists, so a caller that changes them changes the
     * presenter's state.
     */
    public ArrayList<ContactsGroup> getGroups() {
        return groups;
    }

    public ArrayList<ContactsUser> getUsers() {
        return users;
    }

    public ArrayList<ContactsUser> getFilteredUsers() {
        return filteredUsers;
    }
}
