/*
 * Conducts forms in ModalActivity the way a host app starts them: a plain Activity calls
 * conductForm, and ModalActivity is built from the intent queued for a result. Page events are
 * sent with raise, giving an event name and a JSON payload. The server's recorded submissions and
 * attachments show what reached it. The tests cover opening, recreation, alerts, online and
 * deferred submission, login before submission, restart and image upload.
 */
package com.telvivo.sdk.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;


/**
 * Conducting a form in ModalActivity, against the stand-in server.
 */
public class ModalActivityTest extends ServerTest {

    /**
     * ModalActivity as PFClient.conductForm starts it from a host activity.
     */
    private ModalActivity conduct(String formId) {
        // A bare Activity stands as host, and conductForm starts ModalActivity from it for a
        // result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        client().conductForm(host, formId);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
    }

    /**
     * Fails unless the container holds the conduct fragment, then takes its WebView.
     */
    private static WebView pageOf(ModalActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof ConductWebViewFragment);
        return pageOf(fragment);
    }

    @Test
    public void conductFormOpensTheFormAndAnUnknownFormShowsTheDialog() throws Exception {
        prepare();
        WebView page = pageOf(conduct("f1"));

        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/forms_conduct.html"));
        // The form page is a local file, and it must not be allowed to reach other origins.
        assertFalse("a local page reaches no other origin", page.getSettings().getAllowUniversalAccessFromFileURLs());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown id opens no modal. The dialog shows on the host with the id quoted in its
        // message.
        client().conductForm(host, "nope");
        assertEquals("Cannot find form with id: \"nope\".", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRecreatedConductKeepsItsElapsedTimeTitleAndAnAlertLinkLetsThePageGoOn() throws Exception {
        prepare();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        client().conductForm(host, "f1");
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        // Recreating the activity mimics a configuration change in the middle of the conduct.
        controller.recreate();
        ModalActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title still shows the elapsed time as two-digit hours, minutes and seconds.
        assertTrue(activity.mTitleView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        WebView page = pageOf(activity);
        boolean[] answered = {false};
        // The alert text is a link whose encoded JSON carries the message Saved. The JsResult
        // callback sets answered, showing that the page is let go on.
        shadowOf(page).getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(),
                "telvivo://alert/%7B%22message%22%3A%22Saved%22%7D", new JsResult(result -> answered[0] = true));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue("the page's alert is answered", answered[0]);
    }

    @Test
    public void finishingOnlineSubmitsTheAnswers() throws Exception {
        prepare();
        ModalActivity activity = conduct("f1");
        raise(pageOf(activity), "formsubmit", "{\"title\":\"Yard\",\"data\":{\"q1\":\"North yard\"}}");
        await(() -> !server.submissions.isEmpty());

        // The answer to q1 arrives under submission s1.
        assertEquals("North yard", server.submissions.get("s1").getAsJsonObject("answers").get("q1").getAsString());
        WebView page = pageOf(activity);
        await(() -> shadowOf(page).getLastLoadedUrl().endsWith("/get-print-content/s1"));
        // A title the page reports goes straight to the title view.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Site inspection (s1)");
        assertEquals("Site inspection (s1)", activity.mTitleView.getText().toString());
    }

    @Test
    public void withoutASessionTheLoginComesFirstAndTheSubmissionResumesAfterIt() throws Exception {
        prepare();
        // Logging out first means that submitting needs a session.
        client().getAppComponent().service().logout();
        ModalActivity activity = conduct("f1");
        raise(pageOf(activity), "formsubmit", "{\"title\":\"Yard\",\"data\":{\"q1\":\"North yard\"}}");
        // The submit brings up the login fragment inside the modal, in place of the form.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        View login = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) login.findViewById(android.R.id.text1)).setText("anna@example.com");
        ((EditText) login.findViewById(android.R.id.text2)).setText("secret1");
        login.findViewById(android.R.id.button1).performClick();

        await(() -> server.submissions.size() == 1);
        // The submission goes ahead after login and is credited to the user who logged in.
        assertEquals("u1", server.submissions.get("s1").get("submittedBy").getAsString());
    }

    @Test
    public void aFormThatAsksToRestartOpensAgainAfterItsSubmission() throws Exception {
        prepare();
        // Form f2 asks to be restarted after it is submitted.
        ModalActivity activity = conduct("f2");
        raise(pageOf(activity), "formsubmit", "{\"title\":\"Spill\",\"data\":{\"q1\":\"Oil\"}}");
        // Both the submission and the new start must happen.
        await(() -> server.submissions.size() == 1 && shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent restarted = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ModalActivity.class.getName(), restarted.getComponent().getClassName());
        // The restart is a fresh ModalActivity, and the current one finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anImageFromTheGalleryIsAttachedAndUploadedWithTheAnswersAsTheBarMoves() throws Exception {
        prepare();
        ModalActivity activity = conduct("f1");
        WebView page = pageOf(activity);
        Uri photo = Uri.parse("content://media/photo.jpg");
        // 1 << 20 bytes, i.e. 1,048,576 zero bytes, are served for the gallery URI.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[1 << 20]));
        raise(page, "attachimage", "{\"questionIds\":[\"q3\"],\"completionFunction\":\"imageAttached\"}");
        // confirm answers the source choice, after which the gallery is started for a result.
        confirm();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The page's completion function is called with the question id once the image is
        // attached.
        await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:imageAttached(\"q3\""));

        raise(page, "formsubmit", "{\"title\":\"Yard\",\"data\":{\"q1\":\"North yard\",\"q3\":\"q3.jpg\"}}");
        Fragment conduct = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The upload list belongs to a child fragment of the conduct fragment.
        RecyclerView files = ((FileUploadFragment) conduct.getChildFragmentManager().findFragmentById(R.id.upload_fragment)).getRecyclerView();
        boolean moved = false;
        // The loop stops once a submission arrives, or after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (server.submissions.isEmpty() && System.currentTimeMillis() < end) {
            // Running one main looper task at a time lets the test see the bar between updates.
            shadowOf(Looper.getMainLooper()).runOneTask();
            View row = files.getLayoutManager().findViewByPosition(0);
            int progress = row == null ? 0 : ((ProgressBar) row.findViewById(R.id.rowProgressBar)).getProgress();
            // Only a value strictly between 0 and 100 counts, so an empty bar or a finished one
            // does not.
            moved |= progress > 0 && progress < 100;
        }
        assertTrue("the upload bar moves while the photo goes out", moved);
        await(() -> !server.submissions.isEmpty());
        // The attachment arrives whole as q3.jpg, all 1,048,576 bytes.
        assertEquals(1 << 20, server.attachments.values().iterator().next().get("q3.jpg").length);
    }

    @Test
    public void submitLaterKeepsTheConductPending() throws Exception {
        prepare();
        ModalActivity activity = conduct("f1");
        // submit-later set to 1 keeps the conduct on the device instead of sending it.
        raise(pageOf(activity), "formsubmit", "{\"title\":\"Yard\",\"submit-later\":\"1\",\"data\":{\"q1\":\"North yard\"}}");

        // The deferred conduct is first in the pending list, under its title Yard.
        assertEquals("Yard", client().requestPendingFormsSync().get(0).submission_name);
        assertTrue(activity.isFinishing());
        assertTrue(server.submissions.isEmpty());
    }
}
