package com.telvivo.sdk.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.InputStream;

/**
 * The web pages of the menu, the web pending list and the link actions of their pages.
 */
public class WebPagesTest extends ServerTest {

    private HomeActivity home() throws InterruptedException {
        prepare();
        return startHome(null);
    }

    private static Fragment open(HomeActivity activity, String title, Class<?> screen) throws InterruptedException {
        menuItem(activity, title).performClick();
        await(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theWebPendingListSubmitsAndDeletesThroughItsLinks() throws Exception {
        HomeActivity activity = home();
        PFForm kept = savePending("f1", "North yard");
        PFForm deleted = savePending("f3", "Good");
        WebView page = pageOf(open(activity, "Pending (web)", ListWebViewFragment.class));
        finishLoading(page);
        await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));

        raise(page, "deletepending", "{\"formID\":\"f3\",\"conductID\":\"" + deleted.conduct_id + "\"}");
        confirm();
        await(() -> client().requestPendingFormsSync().size() == 1);

        raise(page, "formsubmit", "{\"formID\":\"f1\",\"conductID\":\"" + kept.conduct_id + "\"}");
        await(() -> server.submissions.size() == 1 && client().requestPendingFormsSync().isEmpty());
        assertEquals(kept.conduct_id, server.submissions.get("s1").get("conductId").getAsString());
        assertFalse("a local page reaches no other origin", page.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void aSubmissionTheServerCannotTakeStaysOnTheWebPendingListWithOneMessage() throws Exception {
        HomeActivity activity = home();
        PFForm refused = savePending("f1", "South yard");
        new File(fileService().getSubmissionDirectory("f1", refused.conduct_id), "q3.jpg").delete();
        MaintenanceConfigResponse config = fileService().getMaintenanceConfig();
        config.apis.put("post_submission", "/apis/v3/closed");
        client().getAppComponent().service().setMaintenanceConfig(config);
        Fragment list = open(activity, "Pending (web)", ListWebViewFragment.class);
        ShadowToast.reset();
        raise(pageOf(list), "formsubmit", "{\"formID\":\"f1\",\"conductID\":\"" + refused.conduct_id + "\"}");
        await(() -> ShadowToast.shownToastCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(list, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(1, client().requestPendingFormsSync().size());
    }

    @Test
    public void submitAllWithoutASessionAsksForTheLoginOnlyWhenAPendingFormIsNotPublic() throws Exception {
        HomeActivity activity = home();
        savePending("f3", "Good");
        WebView page = pageOf(open(activity, "Pending (web)", ListWebViewFragment.class));
        CookieManager.getInstance().removeAllCookies(null);
        raise(page, "submitallpending", "{}");
        await(() -> server.submissions.size() == 1 && client().requestPendingFormsSync().isEmpty());

        savePending("f1", "North yard");
        raise(page, "submitallpending", "{\"again\":1}");
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertEquals(1, server.submissions.size());
    }

    @Test
    public void theSubmissionsPageAlertsAndOpensAStoredSubmissionForEditing() throws Exception {
        HomeActivity activity = home();
        savePending("f1", "North yard");
        client().submitAllPendingForms(new Submitted());
        await(() -> server.submissions.size() == 1);
        SimpleWebViewFragment submissions = (SimpleWebViewFragment) open(activity, "Submissions", SimpleWebViewFragment.class);
        WebView page = pageOf(submissions);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/submissions"));
        finishLoading(page);
        submissions.getPresenter().loadScript("updateLocation()");
        assertEquals("a loaded page runs its scripts", "javascript:updateLocation()", shadowOf(page).getLastLoadedUrl());

        raise(page, "alert", "{\"message\":\"Saved\"}");
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        raise(page, "onlineedit", "{\"formID\":\"f1\",\"submissionID\":\"s1\",\"completionUrl\":\"telvivo://openmodal/%7B%22formID%22%3A%22f1%22%2C%22conductID%22%3A%22s1%22%2C%22content-type%22%3A%22form-conduct%22%2C%22url%22%3A%22forms_conduct.html%22%7D\"}");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ModalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("North yard", ((java.util.Map<?, ?>) fileService().retrieveFormAnswersData("f1", "s1").answers).get("q1"));
    }

    @Test
    public void aPrintedFormDownloadsIntoAViewerAndASignUpIsRemembered() throws Exception {
        HomeActivity activity = home();
        savePending("f1", "North yard");
        client().submitAllPendingForms(new Submitted());
        await(() -> server.submissions.size() == 1);
        WebView page = pageOf(open(activity, "Submissions", SimpleWebViewFragment.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        finishLoading(page);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://localhost:" + server.getPort() + "/print/s1.pdf");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        byte[] document = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals(4, in.read(document));
        }
        assertEquals("%PDF", new String(document, "US-ASCII"));

        raise(page, "signup", "{\"loginAPIResponse\":{\"userId\":\"u9\",\"userEmail\":\"new@example.com\"}}");
        assertEquals("new@example.com", client().getAppComponent().service().getLatestLoginUsername(activity));
        assertEquals("u9", fileService().getOfflineUserId());
    }
}
