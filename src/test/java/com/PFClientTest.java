/*
 * Exercises PFClient's public requests against a FormsServer started for each test, collecting
 * each asynchronous answer in an Answer and waiting on it. Most tests first fetch the maintenance
 * config and then a session, in the order a host app would. They then check both what the client
 * returns and what it left behind in the file service, the WebView cookie store or the server's
 * log of received requests. Offline behaviour is checked by stopping the server and then clearing
 * the active network.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieManager;

import com.moacreative.network.MCCookieManagerProxy;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.testing.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.CookieHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The calls a host app makes, against the stand-in server.
 */
public class PFClientTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the forms list, or fails the test if the request reports an error. Which forms come
     * back depends on whether a session is in place.
     */
    private ArrayList<PFForm> forms() throws InterruptedException {
        Answer<ArrayList<PFForm>> answer = new Answer<>();
        client().requestForms(context, answer);
        return ok(answer);
    }

    @Test
    public void initInstallsTheCookieBridgeAndSignsRequests() throws Exception {
        // Checked before any request, because ExampleHostApp has already called init when
        // Robolectric created the application.
        assertTrue(CookieHandler.getDefault() instanceof MCCookieManagerProxy);

        maintenance();
        session("tok-100");

        // Compares the signature the server saw on the last request, the session request, with the
        // fixed value the client is expected to send.
        assertEquals("YOUR_SECURITY_KEY", server.lastSignature);
    }

    @Test
    public void requestMaintenanceAppliesStoresAndDownloadsTheSiteConfig() throws Exception {
        assertEquals("pf_session", maintenance().login_cookie);

        // Reading the config back from the file service shows it was stored as well as returned.
        assertEquals("pf_session", fileService().getMaintenanceConfig().login_cookie);
        String page = fileService().getFullPathForAsset(fileService().getAssetWithName("forms_conduct.html"));
        assertTrue(new File(page.substring("file://".length())).length() > 0);
        assertTrue(server.received.contains("GET /apis/v3/maintenance/demo"));
    }

    @Test
    public void anUnknownSiteIdFailsWithTheServersMessage() throws Exception {
        // Changing the site ID after init makes the next request name a site the server rejects.
        // The server's error text reaches the listener unchanged, and no config is stored.
        client().getAppComponent().options().setSiteID("nope");
        Answer<MaintenanceConfigResponse> answer = new Answer<>();
        client().requestMaintenance(context, answer);

        assertEquals("Unknown site ID: nope", answer.await().error);
        assertNull(fileService().getMaintenanceConfig());
    }

    @Test
    public void offlineTheStoredConfigAndFormsIndexAnswerAndAnUnreachableServerFails() throws Exception {
        maintenance();
        session("tok-100");
        forms();
        // The server is stopped while the network is still reported as available, so
        // requestMaintenance tries the server and must fail.
        server.stop();
        Answer<MaintenanceConfigResponse> unreachable = new Answer<>();
        client().requestMaintenance(context, unreachable);
        assertNotNull(unreachable.await().error);

        // With no active network, the same two calls are answered from the config and forms index
        // stored by the earlier online calls, so they succeed even though the server is down.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("pf_session", maintenance().login_cookie);
        assertEquals(3, forms().size());
    }

    @Test
    public void requestSessionPutsTheSessionCookieInTheWebViewStore() throws Exception {
        MaintenanceConfigResponse config = maintenance();

        assertEquals("u1", session("tok-100").userId);
        // The cookie must be readable for the config's home URL, so a WebView loading pages there
        // carries the session.
        assertTrue(CookieManager.getInstance().getCookie(config.home_url).contains("pf_session="));
        assertEquals("u1", fileService().getOfflineUserId());

        // A wrong member token produces the server's refusal message instead of a session.
        Answer<PFSession> refused = new Answer<>();
        client().requestSessionForPuttiMembers(context, "m100", "wrong", "anna@example.com", refused);
        assertEquals("The member token is not valid", refused.await().error);
    }

    @Test
    public void requestMenuReturnsAndStoresTheUsersMenu() throws Exception {
        maintenance();
        session("tok-100");
        Answer<GetMenusResponse> answer = new Answer<>();
        client().requestMenu(context, answer);

        GetMenusResponse menus = ok(answer);
        assertEquals("Anna", menus.userFirstName);
        assertEquals("forms", menus.menus.get(0).submenus.get(0).key);
        assertEquals("Anna", fileService().getMenusResponse().userFirstName);
        // Besides returning and storing the menu, the request sets the service's notification
        // count, here 2 from the server's data.
        assertEquals(2, client().getAppComponent().service().getNotificationCount(context));
    }

    @Test
    public void requestFormsDownloadsNewFormsAndDropsRemovedOnes() throws Exception {
        maintenance();
        session("tok-100");

        assertEquals(3, forms().size());
        // Form f1's question data and icon must be on disk after the request, not only present in
        // the returned list.
        assertNotNull(fileService().getFormQuestionData("f1", null).data);
        assertNotNull(fileService().getFormIconPath("f1"));
        assertEquals("Site inspection", client().getForm("f1").name);
        assertEquals(2, client().requestCachedCategories().size());

        // After logout the same request returns a single form, f3. getForm("f1") then returns
        // null, so forms no longer listed are dropped from the index.
        client().getAppComponent().service().logout();
        ArrayList<PFForm> publicForms = forms();

        assertEquals(1, publicForms.size());
        assertEquals("f3", publicForms.get(0).id);
        assertNull(client().getForm("f1"));
    }

    @Test
    public void formsWhoseIconTheServerCannotDeliverAreStillAnsweredAndStored() throws Exception {
        maintenance();
        session("tok-100");
        // The icon becomes unavailable on the server. The forms request still succeeds with all
        // three forms and stores f1's data, but f1 has no icon path.
        server.unavailableAssets.add("form_icon.png");

        assertEquals(3, forms().size());
        assertNotNull(fileService().getFormQuestionData("f1", null).data);
        assertNull(fileService().getFormIconPath("f1"));
    }

    @Test
    public void formsWhoseDataTheServerCannotDeliverEndTheRequestWithAnError() throws Exception {
        MaintenanceConfigResponse config = maintenance();
        session("tok-100");
        // Points get_form_data at a path the server does not serve. The received log then shows f1
        // and version 3 substituted into the template's {formId} and {formVersion}.
        config.apis.put("get_form_data", "/apis/v3/closed/{formId}/{formVersion}");
        // The edited config is set on the service so the next forms request builds its URLs from
        // the changed template.
        client().getAppComponent().service().setMaintenanceConfig(config);
        Answer<ArrayList<PFForm>> answer = new Answer<>();
        client().requestForms(context, answer);

        assertNotNull(answer.await().error);
        assertTrue(server.received.contains("GET /apis/v3/closed/f1/3"));
    }

    @Test
    public void prepareWithAuthRunsTheChainAndPrepareReportsTheFirstError() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "m100");
        params.put("member_token", "tok-100");
        Answer<Boolean> prepared = new Answer<>();
        // One call covers config, session, menu and forms, as the assertions below show: the menu
        // request reached the server, and the index holds 3 forms.
        client().prepareTelviVoWithAuth(context, params, prepared);

        assertTrue(ok(prepared));
        assertTrue(server.received.contains("GET /apis/v3/menus"));
        assertTrue(client().requestPendingFormsSync().isEmpty());
        assertEquals(3, fileService().getFormsIndex().size());

        client().getAppComponent().options().setSiteID("nope");
        Answer<Boolean> failed = new Answer<>();
        // Without auth parameters, prepareTelviVo stops at the config step and passes on the
        // server's unknown-site message.
        client().prepareTelviVo(context, failed);
        assertEquals("Unknown site ID: nope", failed.await().error);
    }

    @Test
    public void submitAllPendingFormsUploadsEachConductsAttachmentsThenItsAnswersOnce() throws Exception {
        maintenance();
        session("tok-100");
        forms();
        // Each conduct is saved with one answer and a three-byte q3.jpg, then queued as pending,
        // one per form f1 to f3.
        PFForm[] saved = {savePending("f1", "North yard"), savePending("f2", "Oil"), savePending("f3", "Good")};

        Submitted submitted = new Submitted();
        client().submitAllPendingForms(submitted);
        // Waits for three callbacks. A failure also adds an entry, its message, so a failed
        // submission is caught by the conduct-ID comparison below rather than by a timeout.
        await(() -> submitted.finished.size() == 3);
        // Runs another second of main-looper time so anything posted after the last callback has
        // run before the checks on the queue and the files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, server.submissions.size());
        // Submissions are expected in the order they were saved. The server names them s1 to s3,
        // and each must carry its conduct ID, the attachment list and a three-byte upload.
        for (int i = 0; i < saved.length; i++) {
            assertEquals(saved[i].conduct_id, submitted.finished.get(i));
            assertEquals(saved[i].conduct_id, server.submissions.get("s" + (i + 1)).get("conductId").getAsString());
            assertEquals("[\"q3.jpg\"]", server.submissions.get("s" + (i + 1)).get("attachments").toString());
            assertEquals(3, server.attachments.get(saved[i].conduct_id).get("q3.jpg").length);
        }
        assertEquals("North yard", server.submissions.get("s1").getAsJsonObject("answers").get("q1").getAsString());
        // Once everything is submitted, the pending queue is empty and the local photo has been
        // deleted.
        assertTrue(client().requestPendingFormsSync().isEmpty());
        assertFalse(new File(fileService().getSubmissionDirectory("f1", saved[0].conduct_id), "q3.jpg").exists());
    }
}
