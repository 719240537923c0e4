package com.telvivo.sdk.android.view.fragment.ContactsList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Looper;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The contacts directory, from the server, in HomeActivity.
 */
public class ContactsTest extends ServerTest {

    private static String names(ArrayList<ContactsUser> users) {
        StringBuilder names = new StringBuilder();
        for (ContactsUser user : users) {
            names.append(user.getFirstName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void groupsUsersSearchSortAndACallAfterConfirmation() throws Exception {
        prepare();
        HomeActivity activity = startHome(new Intent().putExtra("key_action", "key_action_show_contacts_list"));
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> host.getChildFragmentManager().findFragmentById(R.id.fragment_container) != null);
        ContactListNativeListFragment list = (ContactListNativeListFragment) host.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> list.presenter.getUsers() != null && list.presenter.getGroups() != null);

        assertEquals("Anna Ben Cara", names(list.presenter.getUsers()));
        assertEquals(3, fileService().getContactsUser(0).users.size());
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.user_list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder annasRow = rows.findViewHolderForAdapterPosition(1);
        ImageView avatar = (ImageView) annasRow.itemView.findViewById(R.id.avatar);
        await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_user);
        ArrayList<ContactsUser> withoutAvatar = new ArrayList<>();
        withoutAvatar.add(new ContactsUser());
        list.onContactsUserPrepared(withoutAvatar);
        rows.getAdapter().onBindViewHolder(annasRow, 1);
        assertEquals("a reused row drops the picture", R.drawable.placeholder_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        int watchers = shadowOf((TextView) rows.getChildAt(0).findViewById(R.id.txt_search)).getWatchers().size();

        list.onSearchUser("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ben Cara", names(list.presenter.getFilteredUsers()));
        assertEquals("a redrawn search bar keeps one watcher", watchers, shadowOf((TextView) rows.getChildAt(0).findViewById(R.id.txt_search)).getWatchers().size());
        list.onSearchUser("");
        assertEquals("Anna Ben Cara", names(list.presenter.getFilteredUsers()));
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        assertEquals("Cara Ben Anna", names(list.presenter.getUsers()));

        for (ContactsGroup group : list.presenter.getGroups()) {
            if (group.getName().equals("Logistics")) {
                list.onGroupClicked(group);
            }
        }
        await(() -> names(list.presenter.getUsers()).equals("Cara Ben"));

        list.onPhoneCallClicked("Ben Cole", "+15550200", "");
        confirm();
        assertEquals("the permission is asked before a call", Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.onPhoneCallClicked("Ben Cole", "+15550200", "");
        confirm();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("tel:+15550200", shadowOf(activity).getNextStartedActivity().getData().toString());

        list.onUserClicked(list.presenter.getUsers().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        View detail = host.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("Cara Diaz", ((TextView) detail.findViewById(R.id.txt_name)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        detail.findViewById(R.id.mobile).findViewById(R.id.btn_sms_txt).performClick();
        confirm();
        assertEquals("smsto:+15550301", shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
