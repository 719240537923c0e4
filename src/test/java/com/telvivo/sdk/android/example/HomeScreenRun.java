/*
 * Drives the SDK's screens by hand. show prints every visible text of the window in view-tree
 * order, then draws the decor view into a bitmap and writes it as a PNG. The run waits for the
 * login fragment, shows it, and, when a login property is set, fills the two login fields and taps
 * the login button. It then waits for the home content before showing the screen again.
 */
package com.telvivo.sdk.android.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.testing.ServerTest;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: opens HomeActivity in the example host against the stand-in server, prints the texts
 * the screen shows and saves a screenshot; with -Dlogin=email:password it then logs in and does the
 * same for the home screen. Run by the README's start command, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenRun extends ServerTest {

    @Test
    public void run() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs main-looper time until the fragment in the container is the LoginFragment.
        await(() -> top(activity) instanceof LoginFragment);
        show(activity, "target/screen-start.png");

        String login = System.getProperty("login");
        // The property is split at its first colon, so a password may contain colons but the email
        // may not. A value with no colon makes indexOf return -1, and substring(0, -1) throws.
        if (login != null) {
            ((EditText) activity.findViewById(android.R.id.text1)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(android.R.id.text2)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(android.R.id.button1).performClick();
            // Waiting for the right drawer to have children as well goes past the fragment change,
            // until the menu is actually in place.
            await(() -> !(top(activity) instanceof LoginFragment) && ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildCount() > 0);
            show(activity, "target/screen-home.png");
        }
    }

    private static Fragment top(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void show(HomeActivity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the class
        // is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + file);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view's text is printed if it has one, otherwise its hint in square brackets. A
            // view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        // The recursion is depth-first, so texts come out in the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
