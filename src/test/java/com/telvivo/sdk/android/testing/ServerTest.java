/*
 * Base class for tests that run the SDK against a live FormsServer. Before each test it starts the
 * server and saves its address as the siteURL preference; after each test it stops the server and
 * resets static state in the SDK and its libraries by reflection. Helpers in between wrap the
 * client's asynchronous requests, seed pending conducts, start HomeActivity and wait for it to
 * settle, find drawer items and WebViews, and fire page links and dialog buttons. Every wait runs
 * the main looper in 5 ms steps until its condition holds or 20 seconds pass.
 */
package com.telvivo.sdk.android.testing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.preference.PreferenceManager;

import com.PFClient;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.example.ExampleHostApp;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.FormsServer;

/**
 * Runs each test in the example host app against a fresh stand-in server, with the SDK's process
 * singletons cleared (Robolectric keeps static state between tests, ButterKnife's click debouncing
 * too) and the host pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
public abstract class ServerTest {

    /**
     * Replaced before each test. Tests read its logs, such as received, submissions and
     * attachments, and can stop it or mark assets unavailable.
     */
    protected FormsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed in, and the actual port is read back through getPort for the preference
        // below.
        server = new FormsServer(0, new File("stubs/server"), new File("target/server.jks"), "changeit".toCharArray());
        // commit writes synchronously, so the address is saved before the test body starts any
        // request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("siteURL", "localhost:" + server.getPort()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Each listed class keeps its single instance in a static field named instance. Nulling it
        // makes the next test build fresh state instead of inheriting this test's.
        for (Class<?> singleton : new Class<?>[]{PFClient.class, PFOptions.class, PFService.class, PFFormsProvider.class, PFMaintenanceProvider.class,
                PFMenuProvider.class, PFSessionManager.class, PFSubmissionManager.class, PFSubmissionQueue.class, PFOpenAppRequest.class}) {
            setStatic(singleton, "instance", null);
        }
        // PFService keeps its config and logged-in flag in their own statics, and EventBus keeps
        // its default bus, with its subscribers, in another, so each is reset separately.
        setStatic(PFService.class, "mMaintenanceConfig", null);
        setStatic(PFService.class, "mLoggedIn", false);
        setStatic(EventBus.class, "defaultInstance", null);
        // ButterKnife drops clicks while enabled is false and only turns it back on from a task
        // posted to the main thread. Forcing it to true lets the next test's first click through
        // even if that task never ran.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        PFService.userID = null;
        // WebView cookies live outside the SDK's statics, so they are cleared here. The null
        // argument means no completion callback.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Sets private static fields by name. A renamed field makes getDeclaredField throw, which
     * fails the teardown rather than silently leaving state behind.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static PFClient client() {
        return PFClient.sharedClient();
    }

    protected static PFFileService fileService() {
        return client().getAppComponent().fileService();
    }

    /**
     * The request's answer, which must not be an error.
     */
    protected static <T> T ok(Answer<T> answer) throws InterruptedException {
        answer.await();
        // An error message fails the test here, so callers only ever receive a value.
        assertNull(answer.error);
        return answer.value;
    }

    protected static MaintenanceConfigResponse maintenance() throws InterruptedException {
        Answer<MaintenanceConfigResponse> answer = new Answer<>();
        client().requestMaintenance(RuntimeEnvironment.getApplication(), answer);
        return ok(answer);
    }

    /**
     * A session for member m100 (Anna) with this member token.
     */
    protected static PFSession session(String token) throws InterruptedException {
        Answer<PFSession> answer = new Answer<>();
        client().requestSessionForPuttiMembers(RuntimeEnvironment.getApplication(), "m100", token, "anna@example.com", answer);
        return ok(answer);
    }

    /**
     * Config, a session for member m100 (Anna) and the forms, as a host app prepares them.
     */
    protected static void prepare() throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "m100");
        params.put("member_token", "tok-100");
        Answer<Boolean> prepared = new Answer<>();
        client().prepareTelviVoWithAuth(RuntimeEnvironment.getApplication(), params, prepared);
        // Unlike ok, this checks the Boolean value itself. If the chain reports an error, value
        // stays null and unboxing it throws.
        assertTrue(prepared.await().value);
    }

    /**
     * A conduct of the form saved for later, with its answer and a three-byte photo.
     */
    protected static PFForm savePending(String formId, String answer) throws IOException {
        PFFileService files = fileService();
        // The form must already be in the forms index, so forms or prepare has to run first, or
        // form is null. A new conduct ID is then set on that index entry.
        PFForm form = files.getFormDescriptionFromIndex(formId);
        form.setConductID(PFService.createConductIdWithFormId(formId));
        UserAnswersResponse answers = new UserAnswersResponse();
        answers.form = form;
        answers.answers = Collections.singletonMap("q1", answer);
        files.storeFormAnswersData(formId, form.conduct_id, answers);
        // The photo is written into this form and conduct's submission directory, where the
        // submission tests expect it to be uploaded and later deleted.
        try (FileOutputStream photo = new FileOutputStream(new File(files.getSubmissionDirectory(formId, form.conduct_id), "q3.jpg"))) {
            photo.write(new byte[]{1, 2, 3});
        }
        // Queued only after its answers and photo are on disk.
        files.addFormToPendingList(form);
        return form;
    }

    /**
     * HomeActivity for a user prepared with prepare(): its drawer is filled from the stored menu,
     * then again from the fresh one, which it stores first, and each fill opens the first screen;
     * this returns after both, and after the splash has put in force the config it loads meanwhile,
     * so a test's change to the config stands.
     */
    protected static HomeActivity startHome(Intent intent) throws InterruptedException {
        File storedMenu = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pf/menus.json");
        // lastModified returns 0 for a file that does not exist yet, so a first write of the menu
        // also counts as a change.
        long stored = storedMenu.lastModified();
        PFService service = client().getAppComponent().service();
        HashMap<String, String> preparedApis = service.getAPIs();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The APIs map is compared by reference, so the wait ends once getAPIs returns a different
        // map object, whether or not its contents are equal.
        await(() -> storedMenu.lastModified() != stored && service.getAPIs() != preparedApis);
        // One more idle runs anything already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The drawer item with this title.
     */
    protected static View menuItem(Activity activity, String title) {
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.rightDrawer);
        // The drawer holds sections, and each section holds items. An item matches on the text of
        // its R.id.text child, the first match wins, and having none throws.
        for (int s = 0; s < drawer.getChildCount(); s++) {
            ViewGroup section = (ViewGroup) drawer.getChildAt(s);
            for (int i = 0; i < section.getChildCount(); i++) {
                // Items without an R.id.text child are skipped.
                TextView text = (TextView) section.getChildAt(i).findViewById(R.id.text);
                if (text != null && text.getText().toString().equals(title)) {
                    return section.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The WebView of a web screen.
     */
    protected static WebView pageOf(Fragment fragment) {
        ViewGroup refresh = (ViewGroup) fragment.getView().findViewById(R.id.swipe_refresh_Layout);
        // Only the direct children of the swipe-refresh layout are searched, and the first WebView
        // among them is returned.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof WebView) {
                return (WebView) refresh.getChildAt(i);
            }
        }
        throw new AssertionError("no page");
    }

    /**
     * What a page would do: finish loading, then raise a link of the config's user schemes.
     */
    protected static void raise(WebView page, String action, String json) throws Exception {
        // The page is marked as finished before the link is raised.
        finishLoading(page);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "telvivo://" + action + "/" + URLEncoder.encode(json, "UTF-8"));
    }

    /**
     * Taps OK on the dialog on screen, and lets its listener run.
     */
    protected static void confirm() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog backwards, so the topmost one is tapped.
        // Support and framework AlertDialogs are separate types with separate getButton methods,
        // so each is cast on its own.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog instanceof android.support.v7.app.AlertDialog) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling runs the button's listener and anything it posts to the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } else if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog to confirm");
    }

    protected static void finishLoading(WebView page) {
        ShadowWebView shadow = shadowOf(page);
        // onPageFinished is called with the last URL the page loaded, as a WebView would report
        // it.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
    }

    /**
     * Keeps the conducts a submission finished.
     */
    public static class Submitted implements PFSubmissionManager.SubmissionManagerListener {
        /**
         * A copy-on-write list, so the test can read it while the callbacks are adding to it.
         */
        public final List<String> finished = new CopyOnWriteArrayList<>();

        @Override
        public void onFormSubmissionStart(String formID, String conductID) {
        }

        @Override
        public void onFormSubmissionFinish(String formID, String conductID) {
            finished.add(conductID);
        }

        @Override
        public void onSubmissionFailed(String formID, String conductID, String message) {
            // A failure adds its message to the same list, so the count of entries includes
            // failures, and comparing against conduct IDs exposes them.
            finished.add(message);
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    }

    /**
     * Runs the main looper, and its clock, until the condition holds, as Android would while the
     * answer travels.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of real time. Each pass advances the main looper's clock by 5
        // ms and then sleeps 5 ms, giving background threads time to deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    /**
     * Keeps a request's answer.
     */
    public static class Answer<T> implements PFClient.PFRequestListener<T> {
        /**
         * The fields are volatile because the callbacks may run on another thread than the one
         * polling done.
         */
        public volatile T value;
        public volatile String error;
        volatile boolean done;

        @Override
        public void onRequestSuccess(T response) {
            value = response;
            // done is written after the value, so a reader that sees done also sees the value.
            done = true;
        }

        @Override
        public void onRequestFail(String errorMsg) {
            error = errorMsg;
            done = true;
        }

        public Answer<T> await() throws InterruptedException {
            // Waits through ServerTest.await, so the main looper keeps running while the answer is
            // pending.
            ServerTest.await(() -> done);
            return this;
        }
    }
}
