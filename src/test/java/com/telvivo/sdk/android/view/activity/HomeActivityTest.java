/*
 * Drives HomeActivity under Robolectric against the local server that ServerTest provides, reading
 * the requests it recorded (server.received) and changing what it refuses to serve. The helpers
 * build on each other: start creates and sets up the activity, loginScreen waits until the login
 * fragment fills R.id.container, logIn fills the login form and submits it, and home logs in and
 * waits for the right drawer to fill. The tests go from first start, asset failure and site or
 * host changes through login, drawer, notifications and session keep-alive to handing control back
 * to a calling app.
 */
package com.telvivo.sdk.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HomeActivity in the example host, against the stand-in server.
 */
public class HomeActivityTest extends ServerTest {

    /**
     * Builds the activity with the given intent and runs setup, so it has been created, started
     * and resumed when returned. Most tests pass null for a plain launch.
     */
    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Returns whatever fragment currently fills R.id.container. Before one is added this is null,
     * so every instanceof check on it is false.
     */
    private static Fragment top(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns only once the login fragment is on top, so callers can fill its fields straight
     * away.
     */
    private HomeActivity loginScreen(Intent intent) throws InterruptedException {
        HomeActivity activity = start(intent);
        await(() -> top(activity) instanceof LoginFragment);
        return activity;
    }

    /**
     * The email goes into text1, the password into text2, and button1 submits. The views are
     * looked up on the activity, so this only works while the login fragment's views are attached.
     */
    private static void logIn(HomeActivity activity, String email, String password) {
        ((EditText) activity.findViewById(android.R.id.text1)).setText(email);
        ((EditText) activity.findViewById(android.R.id.text2)).setText(password);
        activity.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Logs in with the account the other tests treat as valid. It waits both for the login screen
     * to leave and for the drawer to have entries, so the test goes on only once the user's menu
     * is built.
     */
    private HomeActivity home(Intent intent) throws InterruptedException {
        HomeActivity activity = loginScreen(intent);
        logIn(activity, "anna@example.com", "secret1");
        LinearLayout drawer = (LinearLayout) activity.findViewById(R.id.rightDrawer);
        await(() -> !(top(activity) instanceof LoginFragment) && drawer.getChildCount() > 0);
        return activity;
    }

    @Test
    public void aFreshStartLoadsTheConfigAndShowsTheLogin() throws Exception {
        HomeActivity activity = loginScreen(null);

        // The first start requests the maintenance config of site demo before the login appears,
        // and after it the forms_list.html asset is stored locally.
        assertTrue(server.received.contains("GET /apis/v3/maintenance/demo"));
        assertNotNull(activity.pfFileService.getAssetWithName("forms_list.html"));
    }

    @Test
    public void aFirstStartOfflineShowsTheLogin() throws Exception {
        // Clearing the active network info makes the device look offline for the start that
        // follows.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loginScreen(null);

        // Offline, the start reaches the login without sending a single request.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void anAssetTheServerCannotDeliverShowsTheFailureAndItsRetryGoesOnToTheLogin() throws Exception {
        // The server refuses logo.png, so asset loading fails partway through the start.
        server.unavailableAssets.add("logo.png");
        HomeActivity activity = start(null);
        // Waits until a showing dialog carries the generic_error text, not just any dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && activity.getString(R.string.generic_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The failure holds the start back from the login screen.
        assertFalse(top(activity) instanceof LoginFragment);

        // The refusal is lifted before the dialog is answered, so the retry it starts can succeed.
        server.unavailableAssets.clear();
        confirm();
        await(() -> top(activity) instanceof LoginFragment && activity.pfFileService.getAssetWithName("logo.png") != null);
        assertTrue(new java.io.File(activity.pfFileService.getFullPathForAsset(activity.pfFileService.getAssetWithName("logo.png")).substring("file://".length())).length() > 0);
    }

    @Test
    public void aSiteThatNeedsANewerAppVersionStopsTheStart() throws Exception {
        // A start on site pilot runs through to the login first. After it, the start on site
        // legacy must stop at the newer_version_exists dialog.
        client().getAppComponent().options().setSiteID("pilot");
        loginScreen(null);

        client().getAppComponent().options().setSiteID("legacy");
        HomeActivity activity = start(null);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.newer_version_exists), message.getText().toString());
        // The version dialog keeps the login from showing.
        assertFalse(top(activity) instanceof LoginFragment);
    }

    @Test
    public void loggingInShowsTheUsersMenuAndTheLandingPage() throws Exception {
        HomeActivity activity = loginScreen(null);
        // With the site id emptied, the assert below shows that logging in takes the site from the
        // user's only company.
        activity.pfOptions.setSiteID("");
        logIn(activity, "anna@example.com", "secret1");
        await(() -> !(top(activity) instanceof LoginFragment) && ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildCount() > 0);

        assertEquals("the user's one company is the site", "demo", activity.pfOptions.getSiteID());

        assertTrue(top(activity) instanceof NativeFormListFragment);
        assertEquals("Anna Berg", activity.userIdLabel.getText().toString());
        // The first drawer entry's section title is the Forms section.
        assertEquals("Forms", ((TextView) ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildAt(0).findViewById(R.id.sectionTitle)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        HomeActivity activity = loginScreen(null);
        logIn(activity, "anna@example.com", "nope");
        // The request is awaited first, so the toast check below is about its answer.
        await(() -> server.received.contains("POST /apis/v3/login"));
        // String.valueOf turns a missing toast into "null" rather than failing, so the wait simply
        // keeps going.
        await(() -> "The email or password is incorrect".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        assertTrue(top(activity) instanceof LoginFragment);
    }

    @Test
    public void changingTheSiteIdReloadsOnTheNewConfigAndItsWebLoginLogsIn() throws Exception {
        HomeActivity activity = loginScreen(null);
        // button3 on the login screen opens the site id screen.
        activity.findViewById(android.R.id.button3).performClick();
        await(() -> top(activity) instanceof SiteIdFragment);
        View siteIdScreen = top(activity).getView();
        ((EditText) siteIdScreen.findViewById(android.R.id.text1)).setText("webdemo");
        siteIdScreen.findViewById(android.R.id.button1).performClick();
        await(() -> top(activity) instanceof WebLoginFragment);
        assertEquals("webdemo", activity.pfOptions.getSiteID());

        // What the web login page does: post the form, whose answer sets the session cookie and
        // raises its WEBLOGIN link.
        WebView page = (WebView) top(activity).getView().findViewById(R.id.login_web_view);
        // Robolectric's WebView runs no page content, so the test posts the login form itself to
        // the URL the page last loaded.
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        post.setDoOutput(true);
        // The body is form-encoded, with the @ of the email written as %40.
        post.getOutputStream().write("email=ben%40example.com&password=secret2".getBytes("UTF-8"));
        // Picks the link out of the answer, up to the first double quote.
        Matcher link = Pattern.compile("telvivo://weblogin/[^\"]+").matcher(new String(post.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(link.find());
        // Handing the link to the page's WebViewClient as a navigation is what completes the web
        // login.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group());
        // The drawer being filled marks the end of the login for the new site.
        await(() -> ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildCount() > 0);

        assertEquals("Ben", activity.userIdLabel.getText().toString());
    }

    @Test
    public void adminModeChangesTheHostAndClearsTheAssetsAndAnEmptyIdIsRefused() throws Exception {
        HomeActivity activity = loginScreen(null);
        activity.findViewById(android.R.id.button3).performClick();
        await(() -> top(activity) instanceof SiteIdFragment);
        View screen = top(activity).getView();
        EditText siteId = (EditText) screen.findViewById(android.R.id.text1);
        siteId.setText("");
        screen.findViewById(android.R.id.button1).performClick();
        // Submitting an empty site id puts error_field_required on the field and goes no further.
        assertEquals(activity.getString(R.string.error_field_required), siteId.getError().toString());
        // Runs what is pending on the main looper before the taps start.
        shadowOf(Looper.getMainLooper()).idle();

        // Twenty taps on closeButton, each followed by running the main looper, bring up the admin
        // mode dialog that confirm answers below.
        for (int tap = 0; tap < 20; tap++) {
            screen.findViewById(android.R.id.closeButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        confirm();
        siteId.setText("demo");
        ((EditText) screen.findViewById(android.R.id.text2)).setText("127.0.0.1:" + server.getPort());
        // Clearing the log means the asset request awaited below must come after the host change.
        server.received.clear();
        screen.findViewById(android.R.id.button1).performClick();
        // forms_list.html being fetched again shows that the assets were cleared and loaded anew
        // from the new host.
        await(() -> top(activity) instanceof LoginFragment && server.received.contains("GET /assets/forms_list.html"));

        assertEquals("127.0.0.1:" + server.getPort(), activity.pfOptions.getHostUrl());
    }

    /**
     * Reads the private extendSessionTimer field by reflection. Any reflection failure becomes an
     * AssertionError, so the calling test fails without declaring a checked exception.
     */
    private static Timer keepAlive(HomeActivity activity) {
        try {
            Field timer = HomeActivity.class.getDeclaredField("extendSessionTimer");
            timer.setAccessible(true);
            return (Timer) timer.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLiveSessionOpensTheMenuAndKeepsTheSessionAliveUntilTheActivityEnds() throws Exception {
        // prepare comes before this start, and it goes straight to the form list without a login
        // screen.
        prepare();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();

        await(() -> top(activity) instanceof NativeFormListFragment);
        // Waits for both the extend request and the timer field, since the timer is read right
        // after.
        await(() -> server.received.contains("GET /apis/v3/session/extend") && keepAlive(activity) != null);
        Timer timer = keepAlive(activity);
        // Ends the activity's lifecycle fully.
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this passes only if destroying the activity cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void anotherAppNamingASiteWhenNoneIsStoredIsAskedForTheSiteId() throws Exception {
        // With the unknown stored id zzz, a plain start asks for the site id.
        client().getAppComponent().options().setSiteID("zzz");
        HomeActivity unknown = start(null);
        await(() -> top(unknown) instanceof SiteIdFragment);

        // Even with an intent from another app that names site demo and the forms list action, the
        // start still asks for the site id.
        HomeActivity activity = start(new Intent().putExtra(BaseActivity.EXTRA_OPEN_ACTION, "key_action_show_forms_list")
                .putExtra(BaseActivity.EXTRA_OPEN_SITE_ID, "demo"));
        await(() -> top(activity) instanceof SiteIdFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogOutAsksFirst() throws Exception {
        HomeActivity activity = home(null);
        // menuItem finds a drawer entry by its text.
        menuItem(activity, "Contacts").performClick();
        await(() -> top(activity) instanceof ContactListNativeHostFragment);

        menuItem(activity, "Pending (web)").performClick();
        // the page fills its list 200 ms after it opens, as a user's taps come later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("Pending (web)", activity.mTitleView.getText().toString());

        menuItem(activity, "Log Out").performClick();
        // The confirmation text is logout_confirmation formatted with Forms, and the logout only
        // goes on after confirm.
        assertEquals(activity.getString(R.string.logout_confirmation, "Forms"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        await(() -> top(activity) instanceof LoginFragment);
    }

    @Test
    public void theNotificationPageResetsTheBadgeAndMarksThemRead() throws Exception {
        HomeActivity activity = home(null);
        // After login the user has two unread notifications.
        assertEquals(2, activity.pfService.getNotificationCount(activity));
        // The notification icon is an action view in the toolbar menu, so the tap goes to that
        // view and not to the menu item.
        activity.getToolbar().getMenu().findItem(R.id.pf_action_notification).getActionView().performClick();
        await(() -> server.received.contains("POST /apis/v3/notifications/read"));

        assertTrue(top(activity) instanceof NotificationFragment);
        // Opening the page marks the notifications read and brings the count to zero.
        assertEquals(0, activity.pfService.getNotificationCount(activity));
    }

    @Test
    public void theTutorialShowsOnceOnFirstLaunch() throws Exception {
        // Setting two tutorial images enables the tutorial. The field is static, which is why the
        // finally block clears it for other tests.
        PFStaticUITheme.tutorialImageRes = new int[]{R.drawable.splash_background, R.drawable.splash_logo};
        try {
            ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity activity = first.get();
            // The tutorial is on top as soon as setup returns, with no wait.
            assertTrue(top(activity) instanceof TutorialHostFragment);
            activity.findViewById(R.id.btn_start).performClick();
            await(() -> top(activity) instanceof LoginFragment);
            // The first activity is destroyed before the second launch so that only the stored
            // first-launch state carries over.
            first.pause().stop().destroy();

            // No fragment of the second launch, on top or not, may be the tutorial.
            for (Fragment fragment : start(null).getSupportFragmentManager().getFragments()) {
                assertFalse(fragment instanceof TutorialHostFragment);
            }
        } finally {
            PFStaticUITheme.tutorialImageRes = null;
        }
    }

    @Test
    public void anotherAppCanHaveAFormConductedAndIsHandedBackAfterwards() throws Exception {
        // Registers a launcher activity for package com.caller, so the hand-back intent built
        // later has somewhere to resolve.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.caller");
        ResolveInfo caller = new ResolveInfo();
        caller.activityInfo = new ActivityInfo();
        caller.activityInfo.packageName = "com.caller";
        caller.activityInfo.name = "com.caller.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, caller);
        // The action URL holds percent-encoded JSON naming form f1 and the forms_conduct.html
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(BaseActivity.EXTRA_OPEN_ACTION, "key_action_conduct_form")
                .putExtra(BaseActivity.EXTRA_OPEN_FORM_ID, "f1")
                .putExtra(BaseActivity.EXTRA_OPEN_SOURCE_APP, "com.caller")
                .putExtra(BaseActivity.EXTRA_OPEN_ACTION_URL, "telvivo://openmodal/%7B%22formID%22%3A%22f1%22%2C%22content-type%22%3A%22form-conduct%22%2C%22url%22%3A%22forms_conduct.html%22%7D");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = controller.get();
        await(() -> top(activity) instanceof LoginFragment);
        logIn(activity, "anna@example.com", "secret1");
        // With no session yet, the form is only started after the login.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ModalActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());

        // Builds the modal from the intent the home activity queued, then takes the page from its
        // container fragment.
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = pageOf(modal.getSupportFragmentManager().findFragmentById(R.id.container));
        raise(page, "formsubmit", "{\"title\":\"Yard\",\"data\":{\"q1\":\"North yard\"}}");
        // The page loading the print content of submission s1 marks the submission as done.
        await(() -> shadowOf(page).getLastLoadedUrl().endsWith("/get-print-content/s1"));
        // Clicks every ImageButton on the toolbar, the navigation button among them, which closes
        // the modal.
        for (int i = 0; i < modal.getToolbar().getChildCount(); i++) {
            if (modal.getToolbar().getChildAt(i) instanceof ImageButton) {
                modal.getToolbar().getChildAt(i).performClick();
            }
        }
        assertTrue(modal.isFinishing());
        // Pausing and resuming the home activity is the return from the modal, and on it the
        // caller's launcher is started.
        controller.pause().resume();
        Intent handedBack = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.caller", handedBack.getComponent().getPackageName());
        // The hand-back intent tells the caller that the form was finished.
        assertTrue(handedBack.getBooleanExtra("key_conduct_form_finished", false));
    }
}
