/*
 * Checks that HomeActivity starts BackgroundSubmissionService for a prepared user on the webdemo
 * site with one pending conduct, that the service submits it, and that forceLogout stops the
 * service. Robolectric only records started services and does not run them, so the test finds the
 * intent, builds the service from it and starts the service itself.
 */
package com.telvivo.sdk.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Background submission on a site whose config turns it on.
 */
public class BackgroundSubmissionServiceTest extends ServerTest {

    @Test
    public void theServiceSubmitsPendingFormsAndLogoutStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        client().getAppComponent().options().setSiteID("webdemo");
        prepare();
        savePending("f3", "Good");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started;
        // Other services may be started first. Each recorded start is taken off the list until the
        // submission service's intent turns up, waiting in looper time whenever the list is empty.
        do {
            await(() -> shadowOf(app).peekNextStartedService() != null);
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BackgroundSubmissionService.class.getName()));

        // startCommand(0, 1) delivers the found intent with no flags as start ID 1.
        ServiceController<BackgroundSubmissionService> service = Robolectric.buildService(BackgroundSubmissionService.class, started).create().startCommand(0, 1);
        try {
            // The submission is complete when the server holds exactly one submission and the
            // local pending queue is empty.
            await(() -> server.submissions.size() == 1 && client().requestPendingFormsSync().isEmpty());
            assertEquals("Good", server.submissions.get("s1").getAsJsonObject("answers").get("q1").getAsString());

            activity.forceLogout();
            boolean stopped = false;
            // Stopped-service intents are taken in order until the submission service's appears or
            // none are left.
            for (Intent next; !stopped && (next = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped = next.getComponent().getClassName().equals(BackgroundSubmissionService.class.getName());
            }
            assertTrue("logout stops the service", stopped);
        } finally {
            // Destroying the service in finally keeps it from outliving the test when an assertion
            // fails.
            service.destroy();
        }
    }
}
