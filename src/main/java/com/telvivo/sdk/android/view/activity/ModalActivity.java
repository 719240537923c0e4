/*
 * Shows one web page fragment in an activity that slides in and out from the bottom. The back
 * button does nothing; the toolbar close icon finishes it. getCallingIntent packs a PFLinkData
 * under a private key, and onCreate reads it back, adds the matching BaseWebViewFragment and, when
 * the link asks for it, starts PFTimer. PFTimer writes the elapsed time into the toolbar title
 * once a second. While the timer runs, setHeaderTitle drops every title so the clock is not
 * overwritten. Once stopTimer has been called (onDestroy calls it), titles show again.
 */
package com.telvivo.sdk.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;

import java.lang.ref.WeakReference;

/**
 * 模态webview
 */
public class ModalActivity extends BaseActivity {

    /**
     * Null until startTimer runs; setHeaderTitle reads it to decide whether page titles may
     * replace the clock.
     */
    private PFTimer timer;

    /**
     * Same key for writing the extra in getCallingIntent and reading it in initializeActivity;
     * both must stay in step.
     */
    private static final String MODAL_ACTIVITY_INTENT_LINK_KEY = "link_key";
    private PFLinkData mLinkData;

    public static Intent getCallingIntent(Context context, PFLinkData linkData) {
        Intent callingIntent = new Intent(context, ModalActivity.class);
        callingIntent.putExtra(MODAL_ACTIVITY_INTENT_LINK_KEY, linkData);
        return callingIntent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.v("Modal", "Modal received intent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before setupToolbar runs, because that method and the timer both
        // use mToolbar and mTitleView.
        setContentView(R.layout.activity_default);
        mFooterView = findViewById(R.id.webFooter);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mTitleView = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        // Dependencies are injected before initializeActivity builds the fragment that may use
        // them.
        getApplicationComponent().inject(this);

        initializeActivity(savedInstanceState);
        initializeInjector();

        setupToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The close icon stands in for the back arrow, since onBackPressed is ignored here.
        mToolbar.setNavigationIcon(R.drawable.ic_pf_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the back-to-app flag on PFOpenAppRequest before closing, so a close from
                // the icon does not count as that action.
                PFOpenAppRequest.getInstance().setActionBackToAppAction(false);
                finish();
            }
        });
        setToolbarTheme();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close plays the bottom slide animation, whatever code calls finish.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    private void initializeActivity(Bundle savedInstanceState) {
        mLinkData = getIntent().getParcelableExtra(MODAL_ACTIVITY_INTENT_LINK_KEY);
        // Only on first creation: after recreation the fragment manager has already restored the
        // fragment, and replacing it would lose its state.
        if (null == savedInstanceState) {
            Fragment newFragment = BaseWebViewFragment.newInstance(mLinkData);
            replaceFragment(newFragment, 0);

            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
        }
        // A recreated activity keeps its fragment, and its title shows the elapsed time again.
        if (mLinkData.needTimer()) {
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void setHeaderTitle(CharSequence title) {
        // Example: with a running timer (not null, shouldStop false) a page title is dropped;
        // after stopTimer sets shouldStop, titles pass through again.
        if (timer == null || timer.shouldStop) {
            super.setHeaderTitle(title);
        }
    }

    private void startTimer() {
        // The timer shows the elapsed time in the title view
        timer = new PFTimer(this);
        timer.start();
    }

    /**
     * Only sets a flag; the next scheduled tick sees it and does not post itself again, so the
     * title can change at most once more.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * A Handler bound to the looper of the thread that creates it, here the UI thread from
     * onCreate. It holds the activity only weakly, so the pending runnable does not keep a
     * destroyed activity in memory.
     */
    private static class PFTimer extends Handler {

        private WeakReference<ModalActivity> weakActivity;
        private boolean shouldStop;
        /**
         * Taken at construction, so after recreation the clock restarts from 00:00:00.
         */
        private long mStartTime;

        public PFTimer(ModalActivity activity) {
            this.weakActivity = new WeakReference<>(activity);
            mStartTime = System.currentTimeMillis();
        }

        public void start() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Returning without reposting ends the loop when the timer is stopped or the
                    // activity has been collected.
                    if (shouldStop || weakActivity == null || weakActivity.get() == null) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    // Example: 3725 s gives hour 3725/3600 = 1, min (3725 % 3600)/60 = 125/60 = 2,
                    // second 125 % 60 = 5, shown as "01:02:05". Each division is done in int
                    // before the float conversion, so the values are whole numbers.
                    int timePassed = (int) ((now - mStartTime) / 1000);
                    float hour = timePassed / 60 / 60;
                    float min = timePassed % 3600 / 60;
                    float second = timePassed % 3600 % 60;

                    weakActivity.get().mTitleView.setText(String.format("%02.0f:%02.0f:%02.0f", hour, min, second));

                    // Reposts itself one second later; only the check at the top stops the chain.
                    postDelayed(this, 1000);
                }
            });
        }

        public void stop() {
            shouldStop = true;
        }
    }

}
