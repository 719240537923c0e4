package com.telvivo.sdk.android.view.fragment.ContactsList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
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

        list.onSearchUser("c");
        assertEquals("Ben Cara", names(list.presenter.getFilteredUsers()));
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
