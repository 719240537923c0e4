package com.telvivo.sdk.android.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.PFClient;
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
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.FormsServer;

/**
 * Runs each test in the example host app against a fresh stand-in server, with the SDK's process
 * singletons cleared (Robolectric keeps static state between tests) and the host pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
public abstract class ServerTest {

    protected FormsServer server;

    @Before
    public void startServer() throws Exception {
        server = new FormsServer(0, new File("stubs/server"), new File("target/server.jks"), "changeit".toCharArray());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("siteURL", "localhost:" + server.getPort()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        for (Class<?> singleton : new Class<?>[]{PFClient.class, PFOptions.class, PFService.class, PFFormsProvider.class, PFMaintenanceProvider.class,
                PFMenuProvider.class, PFSessionManager.class, PFSubmissionManager.class, PFSubmissionQueue.class, PFOpenAppRequest.class}) {
            setStatic(singleton, "instance", null);
        }
        setStatic(PFService.class, "mMaintenanceConfig", null);
        setStatic(PFService.class, "mLoggedIn", false);
        setStatic(EventBus.class, "defaultInstance", null);
        PFService.userID = null;
    }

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
     * Config, a session for member m100 (Anna) and the forms, as a host app prepares them.
     */
    protected static void prepare() throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "m100");
        params.put("member_token", "tok-100");
        Answer<Boolean> prepared = new Answer<>();
        client().prepareTelviVoWithAuth(RuntimeEnvironment.getApplication(), params, prepared);
        assertTrue(prepared.await().value);
    }

    /**
     * A conduct of the form saved for later, with its answer and a three-byte photo.
     */
    protected static PFForm savePending(String formId, String answer) throws IOException {
        PFFileService files = fileService();
        PFForm form = files.getFormDescriptionFromIndex(formId);
        form.setConductID(PFService.createConductIdWithFormId(formId));
        UserAnswersResponse answers = new UserAnswersResponse();
        answers.form = form;
        answers.answers = Collections.singletonMap("q1", answer);
        files.storeFormAnswersData(formId, form.conduct_id, answers);
        try (FileOutputStream photo = new FileOutputStream(new File(files.getSubmissionDirectory(formId, form.conduct_id), "q3.jpg"))) {
            photo.write(new byte[]{1, 2, 3});
        }
        files.addFormToPendingList(form);
        return form;
    }

    /**
     * Runs the main looper, and its clock, until the condition holds, as Android would while the
     * answer travels.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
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
        public volatile T value;
        public volatile String error;
        volatile boolean done;

        @Override
        public void onRequestSuccess(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onRequestFail(String errorMsg) {
            error = errorMsg;
            done = true;
        }

        public Answer<T> await() throws InterruptedException {
            ServerTest.await(() -> done);
            return this;
        }
    }
}
