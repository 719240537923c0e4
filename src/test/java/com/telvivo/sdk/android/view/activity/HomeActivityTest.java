package com.telvivo.sdk.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * HomeActivity in the example host, against the stand-in server.
 */
public class HomeActivityTest extends ServerTest {

    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Fragment top(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private HomeActivity loginScreen(Intent intent) throws InterruptedException {
        HomeActivity activity = start(intent);
        await(() -> top(activity) instanceof LoginFragment);
        return activity;
    }

    private static void logIn(HomeActivity activity, String email, String password) {
        ((EditText) activity.findViewById(android.R.id.text1)).setText(email);
        ((EditText) activity.findViewById(android.R.id.text2)).setText(password);
        activity.findViewById(android.R.id.button1).performClick();
    }

    private HomeActivity home(Intent intent) throws InterruptedException {
        HomeActivity activity = loginScreen(intent);
        logIn(activity, "anna@example.com", "secret1");
        LinearLayout drawer = (LinearLayout) activity.findViewById(R.id.rightDrawer);
        await(() -> !(top(activity) instanceof LoginFragment) && drawer.getChildCount() > 0);
        return activity;
    }

    /**
     * The drawer item with this title.
     */
    private static View menuItem(HomeActivity activity, String title) {
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.rightDrawer);
        for (int s = 0; s < drawer.getChildCount(); s++) {
            ViewGroup section = (ViewGroup) drawer.getChildAt(s);
            for (int i = 0; i < section.getChildCount(); i++) {
                TextView text = (TextView) section.getChildAt(i).findViewById(R.id.text);
                if (text != null && text.getText().toString().equals(title)) {
                    return section.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void aFreshStartLoadsTheConfigAndShowsTheLogin() throws Exception {
        HomeActivity activity = loginScreen(null);

        assertTrue(server.received.contains("GET /apis/v3/maintenance/demo"));
        assertNotNull(activity.pfFileService.getAssetWithName("forms_list.html"));
    }

    @Test
    public void loggingInShowsTheUsersMenuAndTheLandingPage() throws Exception {
        HomeActivity activity = home(null);

        assertTrue(top(activity) instanceof NativeFormListFragment);
        assertEquals("Anna Berg", activity.userIdLabel.getText().toString());
        assertEquals("Forms", ((TextView) ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildAt(0).findViewById(R.id.sectionTitle)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        HomeActivity activity = loginScreen(null);
        logIn(activity, "anna@example.com", "nope");
        await(() -> server.received.contains("POST /apis/v3/login"));
        await(() -> "The email or password is incorrect".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        assertTrue(top(activity) instanceof LoginFragment);
    }

    @Test
    public void changingTheSiteIdReloadsOnTheNewConfig() throws Exception {
        HomeActivity activity = loginScreen(null);
        activity.findViewById(android.R.id.button3).performClick();
        await(() -> top(activity) instanceof SiteIdFragment);
        View siteIdScreen = top(activity).getView();
        ((EditText) siteIdScreen.findViewById(android.R.id.text1)).setText("webdemo");
        siteIdScreen.findViewById(android.R.id.button1).performClick();
        await(() -> top(activity) instanceof WebLoginFragment);

        assertEquals("webdemo", activity.pfOptions.getSiteID());
        assertTrue(server.received.contains("GET /apis/v3/maintenance/webdemo"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogOutAsksFirst() throws Exception {
        HomeActivity activity = home(null);
        menuItem(activity, "Contacts").performClick();
        await(() -> top(activity) instanceof ContactListNativeHostFragment);

        menuItem(activity, "Log Out").performClick();
        confirm();
        await(() -> top(activity) instanceof LoginFragment);
    }

    @Test
    public void theNotificationPageResetsTheBadgeAndMarksThemRead() throws Exception {
        HomeActivity activity = home(null);
        assertEquals(2, activity.pfService.getNotificationCount(activity));
        shadowOf(activity).clickMenuItem(R.id.pf_action_notification);
        await(() -> server.received.contains("POST /apis/v3/notifications/read"));

        assertTrue(top(activity) instanceof NotificationFragment);
        assertEquals(0, activity.pfService.getNotificationCount(activity));
    }

    @Test
    public void theTutorialShowsOnceOnFirstLaunch() throws Exception {
        PFStaticUITheme.tutorialImageRes = new int[]{R.drawable.splash_background, R.drawable.splash_logo};
        try {
            ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity activity = first.get();
            assertTrue(top(activity) instanceof TutorialHostFragment);
            activity.findViewById(R.id.btn_start).performClick();
            await(() -> top(activity) instanceof LoginFragment);
            first.pause().stop().destroy();

            for (Fragment fragment : start(null).getSupportFragmentManager().getFragments()) {
                assertFalse(fragment instanceof TutorialHostFragment);
            }
        } finally {
            PFStaticUITheme.tutorialImageRes = null;
        }
    }

    @Test
    public void anotherAppCanAskForTheContactsList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(BaseActivity.EXTRA_OPEN_ACTION, "key_action_show_contacts_list");
        HomeActivity activity = home(intent);

        await(() -> top(activity) instanceof ContactListNativeHostFragment);
    }
}
