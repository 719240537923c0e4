package com.telvivo.sdk.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * HomeActivity in the example host, against the stand-in server.
 */
public class HomeActivityTest extends ServerTest {

    private HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Fragment top(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aFreshStartLoadsTheConfigAndShowsTheLogin() throws Exception {
        HomeActivity activity = start();
        await(() -> top(activity) instanceof LoginFragment);

        assertTrue(server.received.contains("GET /apis/v3/maintenance/demo"));
        assertTrue(activity.pfFileService.getAssetWithName("forms_list.html") != null);
    }

    @Test
    public void loggingInShowsTheUsersMenuAndTheLandingPage() throws Exception {
        HomeActivity activity = start();
        await(() -> top(activity) instanceof LoginFragment);
        ((EditText) activity.findViewById(android.R.id.text1)).setText("anna@example.com");
        ((EditText) activity.findViewById(android.R.id.text2)).setText("secret1");
        activity.findViewById(android.R.id.button1).performClick();
        LinearLayout drawer = (LinearLayout) activity.findViewById(R.id.rightDrawer);
        await(() -> top(activity) instanceof NativeFormListFragment && drawer.getChildCount() > 0);

        assertEquals("Anna Berg", activity.userIdLabel.getText().toString());
        assertEquals("Forms", ((TextView) drawer.getChildAt(0).findViewById(R.id.sectionTitle)).getText().toString());
    }
}
