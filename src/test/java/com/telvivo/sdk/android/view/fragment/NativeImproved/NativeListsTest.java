package com.telvivo.sdk.android.view.fragment.NativeImproved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The native form and pending lists, embedded in a host app's own activity and toolbar.
 */
public class NativeListsTest extends ServerTest {

    /**
     * A host activity with its own toolbar, title and container.
     */
    public static class HostActivity extends AppCompatActivity {
        static final int TOOLBAR = View.generateViewId();
        static final int TITLE = View.generateViewId();
        static final int CONTAINER = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(TOOLBAR);
            TextView title = new TextView(this);
            title.setId(TITLE);
            toolbar.addView(title);
            root.addView(toolbar);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
            setSupportActionBar(toolbar);
        }

        void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().replace(CONTAINER, fragment).commitNow();
        }
    }

    private HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static int rows(Fragment fragment) {
        RecyclerView list = ((NativeFormListFragment) fragment).getFormListView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theHostEmbedsTheFormsPendingAndSubmissionScreens() throws Exception {
        prepare();
        savePending("f1", "North yard");
        HostActivity host = host();

        Fragment forms = client().getFormsListFragment(null, false, "My forms", HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(forms);
        await(() -> rows(forms) == 5);
        assertEquals("My forms", ((TextView) host.findViewById(HostActivity.TITLE)).getText().toString());

        Fragment pending = client().getPendingListFragment(HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(pending);
        await(() -> rows(pending) == 2);

        Fragment submissions = client().getSubmissionFragment(HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(submissions);
        assertTrue(shadowOf(pageOf(submissions)).getLastLoadedUrl().endsWith("/submissions"));
    }

    @Test
    public void formsWhoseIconTheServerCannotDeliverAreDownloadedAndShownReady() throws Exception {
        maintenance();
        session("tok-100");
        server.unavailableAssets.add("form_icon.png");
        HostActivity host = host();
        NativeFormListFragment forms = (NativeFormListFragment) client().getFormsListFragment(null, false, "", HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(forms);
        await(() -> rows(forms) == 5);

        NativeFormListAdapter adapter = (NativeFormListAdapter) forms.getFormListView().getAdapter();
        await(() -> fileService().getFormsIndex().size() == 3
                && fileService().getFormsIndex().stream().allMatch(form -> adapter.formForIndexPath(adapter.indexPathForForm(form)).isReady));
    }

    @Test
    public void formsThatArriveAfterTheEmptyListAreTouchedThroughOneListener() throws Exception {
        maintenance();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        HostActivity host = host();
        NativeFormListFragment forms = (NativeFormListFragment) client().getFormsListFragment(null, false, "", HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(forms);
        shadowOf(Looper.getMainLooper()).idle();

        network.setActiveNetworkInfo(online);
        session("tok-100");
        forms.reload();
        await(() -> rows(forms) == 5);
        Field listeners = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(forms.getFormListView())).size());
    }

    @Test
    public void tappingAReadyFormOpensItsPreviewInTheModal() throws Exception {
        prepare();
        HostActivity host = host();
        NativeFormListFragment forms = (NativeFormListFragment) client().getFormsListFragment(null, false, "", HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(forms);
        await(() -> rows(forms) == 5);
        forms.onFormCellClicked(new IndexPath(0, 0));

        assertEquals(ModalActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingFormsContinueAreSubmittedOneByOneAndDeletedAfterConfirmation() throws Exception {
        prepare();
        PFForm first = savePending("f1", "North yard");
        savePending("f3", "Good");
        HostActivity host = host();
        NativePendingListFragment pending = (NativePendingListFragment) client().getPendingListFragment(HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(pending);
        await(() -> rows(pending) == 3);
        pending.onFormCellClicked(new IndexPath(0, 0));
        PFLinkData continued = shadowOf(host).getNextStartedActivityForResult().intent.getParcelableExtra("link_key");
        assertEquals(first.conduct_id, continued.conductID);

        pending.onSubmitClicked(new IndexPath(0, 0));
        await(() -> server.submissions.size() == 1 && rows(pending) == 2);
        assertEquals(first.conduct_id, server.submissions.get("s1").get("conductId").getAsString());

        pending.onDeleteClicked(new IndexPath(0, 0));
        confirm();
        await(() -> client().requestPendingFormsSync().isEmpty() && rows(pending) == 1);
    }

    /**
     * A finger on the row's content: down, a drag to the left by this much, up.
     */
    private static void slide(View decor, View content, float by) {
        int[] at = new int[2];
        content.getLocationOnScreen(at);
        float x = at[0] + content.getWidth() * 0.8f;
        float y = at[1] + content.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float moved = 10; moved < by; moved += 10) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + (long) moved, MotionEvent.ACTION_MOVE, x - moved, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, x - by, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 510, MotionEvent.ACTION_UP, x - by, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The native pending list, in a host, with two forms saved for later.
     */
    private NativePendingListFragment twoPending() throws Exception {
        prepare();
        savePending("f1", "North yard");
        savePending("f3", "Good");
        HostActivity host = host();
        NativePendingListFragment pending = (NativePendingListFragment) client().getPendingListFragment(HostActivity.TOOLBAR, HostActivity.TITLE);
        host.show(pending);
        await(() -> rows(pending) == 3);
        return pending;
    }

    @Test
    public void aPendingRowSlidOpenClosesWhenAnotherIsTouchedAndThatOneOpensPastAQuarter() throws Exception {
        NativePendingListFragment pending = twoPending();
        AppCompatActivity host = (AppCompatActivity) pending.getActivity();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = pending.getFormListView();
        View first = null, second = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.content_view);
            if (content != null && first == null) {
                first = content;
            } else if (content != null && second == null) {
                second = content;
            }
        }
        float menu = host.getResources().getDimensionPixelSize(R.dimen.native_form_cell_height) * 2;
        View decor = host.getWindow().getDecorView();

        slide(decor, first, menu / 2);
        assertEquals(-menu, first.getTranslationX(), 1);
        slide(decor, second, 0);
        assertEquals(0, first.getTranslationX(), 1);
        slide(decor, second, menu * 0.4f);
        assertEquals(-menu, second.getTranslationX(), 1);
    }

    @Test
    public void submitAllPostsEachPendingFormOnceAndLocksTheRowItUploads() throws Exception {
        NativePendingListFragment pending = twoPending();

        pending.onSubmitAllClicked();
        NativeFormListAdapter rows = (NativeFormListAdapter) pending.getFormListView().getAdapter();
        long end = System.currentTimeMillis() + 20000;
        while (!rows.formForIndexPath(new IndexPath(0, 0)).isSubmitting) {
            assertTrue("the row being submitted is locked", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(rows.formForIndexPath(new IndexPath(0, 1)).isSubmitting);

        await(() -> client().requestPendingFormsSync().isEmpty() && rows(pending) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.submissions.size());
    }
}
