/*
 * Hosts the app's main screen: a drawer menu built from a server menu response and a fragment
 * container whose content the drawer, EventBus events and open-app requests choose. onCreate binds
 * the views, runs injection and then initializeActivity, which either restores a logged-in session
 * (cached or fresh menus plus the landing page) or starts with the tutorial or splash. Menu data
 * arrives as a GetMenusResponse posted on EventBus, by requestMenu, by the login handler or from
 * the file cache, and onEvent(GetMenusResponse) turns it into the drawer through
 * populateDrawerLayout. While a session is logged in, two Timers run on background threads: one
 * re-extends the session (every 8 hours, or after 30 seconds following a failure), and one resets
 * the hidden logo-press counter. Fragment changes requested by RedirectToMenuItemEvent are held in
 * a delayed slot that the next onResume applies.
 */
package com.telvivo.sdk.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.moacreative.MCConfig;
import com.moacreative.utils.MCUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.Chat.ChatConfig;
import com.telvivo.sdk.android.model.FileExplorer.FileExplorerConfig;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFChatUser;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.ContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.NativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements PFService.OnMessageCountUpdateListener{
    /**
     * Longest combined first-name plus last-name length that still fits on one line in the drawer
     * header; longer names are split across two lines.
     */
    private static final int MENU_USER_CHARACTER_LIMIT = 20;
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10; // it is 10 times here!
    private static String TAG = HomeActivity.class.toString();
    private DrawerLayout mDrawerLayout;
    /**
     * Drawer row that is currently highlighted, kept in step with mSelectedSubMenu by
     * updateSelectedMenu; populateDrawerLayout and clearMenu reset both to null.
     */
    private View mSelectedDrawerItem = null;
    private PFSubmenu mSelectedSubMenu = null;
    private LinearLayout mDrawerList;
    private Button mReloadMenuButton;
    /**
     * Last menu list passed to populateDrawerLayout, null until the first menu response arrives;
     * the redirect handlers and the message-count rebuild read it.
     */
    private ArrayList<PFMenu> mMenus;
    private View mMenuErrorView;
    /**
     * Fragment waiting to be shown, with its animation type; set by setDelayedReplaceFragment and
     * consumed either by the next onResume or by replaceDelayedReplaceFragmentImmediately.
     */
    private Fragment mDelayedFragmentToReplace;
    private int mDelayedFragmentAnimation;

    /**
     * Filled by HomeActivity$$ViewBinder when onCreate calls ButterKnife.bind; it shows the user's
     * name or id.
     */
    @Bind(android.R.id.text1)
    TextView userIdLabel;
    @Bind(android.R.id.icon1)
    RoundedImageView userAvatarView;

    /**
     * Intent extra that makes onCreate call finish(); finish() only requests closing, so the rest
     * of onCreate still runs.
     */
    public static String LOGOUUT_INTENT_FLAG = "LOGOUT";
    /**
     * Starts this activity with a plain explicit intent that carries no extras.
     */
    public static void startActivity(Activity preActivity){
        Intent intent = new Intent(preActivity, HomeActivity.class);
        preActivity.startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("","onCreate");
        if(getIntent().getBooleanExtra(LOGOUUT_INTENT_FLAG, false)){
            finish();
        }
        checkIsOpenFromOtherApp();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_drawer);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerList = (LinearLayout) findViewById(R.id.rightDrawer);
        mReloadMenuButton = (Button) findViewById(R.id.button_reload_menu);
        mMenuErrorView = findViewById(R.id.menu_error_view);
        mFooterView = findViewById(R.id.webFooter);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mTitleView = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        // Injection runs before initializeActivity and the setup calls, which use pfService,
        // pfFileService and pfOptions.
        getApplicationComponent().inject(this);

        initializeActivity(savedInstanceState);
        initializeInjector();

        setupToolbar();
        setupDrawer();
        setupDeviceOptions();

        // The same call is repeated in the ReloadApplicationEvent handler, so both paths pass the
        // current value of getSignature.
        MCConfig.setConfig(true, "TelviVo", getSignature());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a fragment that RedirectToMenuItemEvent stored instead of showing it at once,
        // then empties the slot so it is applied only once.
        if (mDelayedFragmentToReplace != null) {
            replaceFragment(mDelayedFragmentToReplace, mDelayedFragmentAnimation);
            mDelayedFragmentToReplace = null;
            mDelayedFragmentAnimation = 0;
        }

        // Registered only between onResume and onPause, so message-count updates rebuild the
        // drawer only while this screen is in the foreground.
        pfService.setOnMessageCountUpdateListener(this);
        backToPreviousAppIfNeed();

        // Each resume starts a new extension request, and the timer that request schedules
        // replaces any earlier one.
        extendTokenIfNeed();

    }
    /**
     * Calls the extend-session API only when the user is logged in and an extend_session URL is
     * configured. On success it schedules the next attempt in 8 hours (1000*28800 ms); on failure
     * it retries in 30 seconds. Each scheduled run calls this method again, so the chain continues
     * until a check fails or onDestroy cancels the timer.
     */
    protected void extendTokenIfNeed() {
        if(pfService.isLoggedIn() && !TextUtils.isEmpty(pfService.getApiURL("extend_session"))){
            mSpiceManager.performRequest(pfService.extendSessionRequest(), new RequestListener<PFApiResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    startSessionTimer(1000*30);
                }

                @Override
                public void onRequestSuccess(PFApiResponse pfApiResponse) {
                    startSessionTimer(1000*28800);
                }
            });
        }
    }
    /**
     * Timer and task of the pending session extension; startSessionTimer replaces them as a pair.
     */
    private Timer extendSessionTimer;
    private TimerTask extendSessionTask;
    /**
     * Cancels any pending timer and task first, so only one extension is ever scheduled. A new
     * Timer is created each time because a cancelled java.util.Timer cannot schedule again. The
     * task runs on the Timer's own thread, not on the UI thread.
     */
    private void startSessionTimer(long delayMillis) {
        if(null != extendSessionTimer){
            extendSessionTimer.cancel();
            extendSessionTask.cancel();
        }
        extendSessionTimer = new Timer();
        extendSessionTask = new TimerTask() {
            public void run() {
                extendTokenIfNeed();
            }
        };
        extendSessionTimer.schedule(extendSessionTask, delayMillis);
    }



    /** Resets the logo press count after a period without presses.
     *
     */
    Timer logoutResetTimer;
    /**
     * True from a logo press until that press's 10-second reset window runs out.
     */
    boolean logoutTimerIsRunning;
    /** number of presses on the logo panel; reaching VERSION_SECRET_MAGIC_NUMBER triggers logout */
    private volatile int mVersionSecretPressedCount = 0;
    /**
     * Each press cancels the previous reset timer and starts a new 10-second window. The counter
     * therefore reaches the threshold only if the presses come less than 10 seconds apart. The
     * reset runs on the timer thread, which is why the counter is volatile.
     */
    private void startMagicNumberResetTimer() {
        logoutTimerIsRunning = true;
        if(null != logoutResetTimer){
            logoutResetTimer.cancel();
            logoutResetTimer.purge();
        }
        logoutResetTimer = new Timer();
        logoutResetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("timer", "timer start");
                mVersionSecretPressedCount = 0;
                logoutTimerIsRunning = false;
            }
        }, 1000 * 10);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that a count update arriving while paused does not rebuild the drawer.
        pfService.setOnMessageCountUpdateListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keep-alive chain ends with this activity; a new one starts it again in onResume.
        if (null != extendSessionTimer) {
            extendSessionTimer.cancel();
        }
    }

    public String getHostURL() {
        return pfOptions.getHostUrl();
    }

    public String getUserAgent() {
        return pfService.getUserAgent();
    }

    public String getSignature() {
        if (getPreferredLiveHost().equals(pfOptions.getHostUrl())) {
        }
        return "YOUR_MC_SIGNATURE";
    }

    public String getPreferredLiveHost() {
        return "";
    }

    /**
     * Acts only when an open-app request asked to return to another app and named its package. The
     * launched app receives this app's package name and whether a form was completed.
     */
    public void backToPreviousAppIfNeed() {
        if (PFOpenAppRequest.getInstance().getAction() != null && PFOpenAppRequest.getInstance().getAction().equals("key_action_back_to_app")
                && !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getBackAppPackage())) {
            // Clears the action before launching, so a later onResume does not send the user back
            // again.
            PFOpenAppRequest.getInstance().setAction(""); //clear
            PackageManager manager = getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(PFOpenAppRequest.getInstance().getBackAppPackage());
            // getLaunchIntentForPackage gives null when the package has no launch intent; the
            // request is reset either way.
            if (i != null) {
                i.putExtra("key_source_app", getApplicationContext().getPackageName());
                i.putExtra("key_conduct_form_finished", PFOpenAppRequest.getInstance().hasCompleteForm());
                startActivity(i);
            }
            PFOpenAppRequest.getInstance().reset();
        }
    }

    /**
     * With a saved state, the maintenance config is restored from the file service and login
     * status is rechecked. Only a restored, logged-in session loads menus and the landing page
     * here. A fresh launch always takes the else branch, even for a logged-in user, and shows the
     * tutorial or the splash.
     */
    private void initializeActivity(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            pfService.setMaintenanceConfig(pfFileService.getMaintenanceConfig());
            pfService.checkIsLoggedIn();
        }

        if (savedInstanceState != null && pfService.isLoggedIn()) {
            if (pfService.isLoggedIn()) {
                // When offline, the cached menu response is posted, if there is one, so the drawer
                // can still be built; when online, the menus are fetched from the server.
                if (!PFService.isOnline(this)) {
                    GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
                    if (cachedMenusResponse != null) {
                        EventBus.getDefault().post(cachedMenusResponse);
                    }
                } else {
                    requestMenu();
                }
                userAvatarView.setVisibility(View.VISIBLE);
                // The landing URL is matched against the configured URL schemes, and the parsed
                // link data asks onEvent(AttachFormsFragmentEvent) to show it.
                String url = pfService.getLandingUrl();
                PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), url);
                PFLinkData data = PFService.parseUrl(scheme, url);
                EventBus.getDefault().post(new ResultEvent.AttachFormsFragmentEvent(data, true));
            }
        } else {
            if (shouldShowTutorialView()) {
                // Marked as shown before it is displayed, so the tutorial appears at most once
                // even if it is never dismissed.
                PFService.setHasShowTutorialView(this);
                replace(TutorialHostFragment.newInstance(new TutorialHostFragment.TutorialViewListener() {
                    @Override
                    public void onTutorialDismiss() {
                        // The splash is added only after the tutorial is dismissed; without a
                        // tutorial it is added immediately.
                        addFragment(new SplashFragment(), 0, false);
                    }
                }));
            } else addFragment(new SplashFragment(), 0, false);
        }
    }


    /**
     * True only when the theme supplies at least one tutorial image and the tutorial has not been
     * shown before.
     */
    private boolean shouldShowTutorialView() {
        return (PFStaticUITheme.tutorialImageRes != null && PFStaticUITheme.tutorialImageRes.length > 0)
                && (!PFService.hasShowTutorialView(this));

    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        updateToolBar();
    }

    public void updateToolBar() {
        updateNavigationButton();
        setToolbarTheme();
    }

    /**
     * Tints the menu icon with the theme font color; a font color of 0 is treated as unset and
     * leaves the drawable untinted. Tapping the icon toggles the drawer.
     */
    public void updateNavigationButton() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        if (null != drawable && pfService.getTheme() != null && pfService.getTheme().getFontColor() != 0) {
            drawable.setColorFilter(pfService.getTheme().getFontColor(), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerLeftDrawer();
            }
        });
    }

    private void setupDrawer() {
        // The hidden logout by logo presses is wired only when a logo is shown and the build has
        // no logout button resource.
        if(PFStaticUITheme.hasPuttiLogo && !getResources().getBoolean(R.bool.has_logout_button)) {
            findViewById(R.id.putti_logo_pnl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMagicNumberResetTimer(); // restart the reset window on every press
                    mVersionSecretPressedCount ++;
                    // After VERSION_SECRET_MAGIC_NUMBER presses (10), each less than 10 seconds
                    // after the previous one, the count restarts and logout runs with
                    // canCancelDialog set to false.
                    if(mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
                        mVersionSecretPressedCount = 0;
                        logoutButtonClick(false);
                    }
                }
            });
        }
        // The drawer starts locked closed; DisableDrawerEvent can unlock it later.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(!pfOptions.showSettingsButton) {
        }
        setVersionLabel();

        mReloadMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the menu download after a failure has shown the error view.
                requestMenu();
            }
        });

        setDrawerThemeIfNeed();
    }

    /**
     * Picks the version text in this order: the client_app_version resource, then the theme's
     * appVersion, then the build string alone. The result looks like "ver <version> (build
     * <build>)" or "ver <build>". Which label receives it depends on whether the theme uses the
     * logout button footer.
     */
    private void setVersionLabel() {
        String versionStr;
        if (!TextUtils.isEmpty(getResources().getString(R.string.client_app_version))) {
            versionStr = String.format("%s %s (build %s)", "ver", getResources().getString(R.string.client_app_version), Config.getVersionStr());
        } else if (!TextUtils.isEmpty(PFStaticUITheme.appVersion)) {
            versionStr = String.format("%s %s (build %s)", "ver", PFStaticUITheme.appVersion, Config.getVersionStr());
        } else {
            versionStr = String.format("%s %s", "ver", Config.getVersionStr());

        }

        ( (TextView) findViewById(PFStaticUITheme.isUseLogoutBtn? R.id.logout_view_version_label:R.id.version_label) ).setText(versionStr);
    }

    /**
     * Rebuilds the whole drawer from menus: one inflated section per menu and one row per submenu.
     * The row whose decoded URL equals the decoded landing URL is highlighted and becomes the
     * current selection. At the end it either carries out a pending open-app action or posts the
     * landing page. Every call, including the rebuild on a message-count update, therefore shows
     * content again.
     */
    private void populateDrawerLayout(ArrayList<PFMenu> menus) {
        mSelectedDrawerItem = null;
        mSelectedSubMenu = null;
        mDrawerList.removeAllViews();
        mMenus = menus;
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String landingUrl = "";
        try {
            // The landing URL is decoded so that it compares with submenu URLs decoded the same
            // way; if decoding fails it stays "" and matches no row.
            landingUrl = URLDecoder.decode(pfService.getLandingUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (final PFMenu menu : mMenus) {
            ViewGroup section = (ViewGroup) inflater.inflate(R.layout.menu_section, mDrawerList, false);
            TextView txtSectionHeader = (TextView) section.findViewById(R.id.sectionTitle);
            // A null or whitespace-only title hides the header, leaving the section untitled.
            if (menu.title != null && menu.title.trim().length() > 0) {
                txtSectionHeader.setText(menu.title);
            } else {
                txtSectionHeader.setVisibility(View.GONE);
            }
            setSectionHeaderThemeIfNeed(section, txtSectionHeader);

            // indexOf returns the first equal entry, so these positions are distinct only while no
            // two menus are equal.
            final int parentPosition = mMenus.indexOf(menu);
            for(int i = 0; i < menu.submenus.size(); i++) {
                final PFSubmenu submenu = menu.submenus.get(i);
                ViewGroup sectionItem = (ViewGroup) inflater.inflate(R.layout.menu_list_item, section, false);
                final TextView textView = (TextView) sectionItem.findViewById(R.id.text);
                textView.setText(submenu.title);
                sectionItem.findViewById(R.id.item_selected_indicator).setVisibility(View.INVISIBLE);
                // Worked tag: the third item (index 2) of the second section (index 1) gets
                // (1+1)*1000+2 = 2002. Tags stay distinct only while every section has fewer than
                // 1000 items. The same formula is recomputed in the redirect handlers.
                int position = menu.submenus.indexOf(submenu);
                // tag encodes section and item position for getMenuItemWithTag
                sectionItem.setTag((parentPosition + 1) * 1000 + position);
                sectionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionForMenuItem(submenu, v);
                    }
                });
                String subMenuUrl = "";
                try {
                    subMenuUrl = URLDecoder.decode(submenu.url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean isSelectedMenu = false;
                // Every row matching the landing URL shows its indicator, but only the last
                // matching row is kept as the selection.
                if(landingUrl.equals(subMenuUrl)){
                    sectionItem.findViewById(R.id.item_selected_indicator).setVisibility(View.VISIBLE);
                    mSelectedDrawerItem = sectionItem;
                    mSelectedSubMenu = submenu;
                    isSelectedMenu = true;
                }
                // The last row of a section hides its separator. The check compares the last
                // element by identity, not with equals.
                sectionItem.findViewById(R.id.separator).setVisibility(submenu == menu.submenus.get(menu.submenus.size()-1) ? View.GONE : View.VISIBLE);
                // Passes whether this row is first in its section and whether the section has a
                // non-empty title; these two flags decide the extra divider drawn above an
                // untitled section.
                setCellThemeIfNeed(sectionItem, i == 0, menu.title != null && menu.title.length() > 0);

                if(PFStaticUITheme.hasMenuIcon){
                    ImageView ivIcon = (ImageView)sectionItem.findViewById(R.id.iv_icon);
                    ivIcon.setVisibility(View.VISIBLE);
                    // isSelectedMenu picks the active variant of the icon for the row matching the
                    // landing URL.
                    ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(submenu, isSelectedMenu)));
                }
                section.addView(sectionItem);

                // Only the messages row gets a badge; it shows the stored unread count and is
                // hidden when the count is 0 or negative.
                if(submenu.key.equals("messages")){
                    TextView messageBadge = (TextView) sectionItem.findViewById(R.id.badge);
                    int messageCount = pfService.getMessageCount(this);
                    messageBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                    messageBadge.setText(messageCount+"");
                }
            }

            mDrawerList.addView(section);
        }
        // A pending open-app action takes priority over the landing page; the landing page is
        // shown only when no action was carried out.
        if (!processOpenAppAction(PFOpenAppRequest.getInstance().getAction(), menus)) {
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), landingUrl);
            PFLinkData data = PFService.parseUrl(scheme, landingUrl);
            EventBus.getDefault().post(new ResultEvent.AttachFormsFragmentEvent(data, true));
        }
    }

    /**
     * Returns true only when an action was carried out. An empty or null action, an unknown
     * action, or an action whose target submenu is not in the menus returns false, and the caller
     * then shows the landing page.
     */
    private boolean processOpenAppAction(String action, ArrayList<PFMenu> menus) {
        boolean hasProcess = false;
        if (TextUtils.isEmpty(action)) {
        } else if (action.equals("key_action_show_contacts_list") && findSubmenu(menus, "contacts-list") != null) {
            hasProcess = true;
            replaceFragment(ContactListNativeHostFragment.newInstance(), 0);
        } else if (action.equals("key_action_show_forms_list") && findSubmenu(menus, "forms") != null) {
            hasProcess = true;
            PFSubmenu targetSubmenu = findSubmenu(menus, "forms");
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), targetSubmenu.url);
            load(PFService.parseUrl(scheme, targetSubmenu.url));
        }
        return hasProcess;
    }

    /**
     * The inner break ends only the current menu's scan, so the result is the first match inside
     * the last menu that contains the key, or null if no menu does.
     */
    private PFSubmenu findSubmenu(ArrayList<PFMenu> menus, String submenuKey) {
        PFSubmenu submenu = null;
        for (PFMenu menu : menus) {
            for (PFSubmenu tempSubmenu : menu.submenus) {
                if (tempSubmenu.key.equals(submenuKey)) {
                    submenu = tempSubmenu;
                    break;
                }
            }
        }
        return submenu;
    }

    /**
     * Maps a submenu key, compared ignoring case, to its normal or active drawable.
     * actionForMenuItem compares keys exactly, so the two can disagree for keys that differ only
     * in case.
     */
    private int getMenuIconRes(PFSubmenu subMenu, boolean isSelected) {
        int imageRes = 0;
        if (subMenu.key.equalsIgnoreCase("my_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("camera")) {
            if (isSelected) {
                imageRes = R.drawable.menu_camera_uploads_active;
            } else {
                imageRes = R.drawable.menu_camera_uploads;
            }
        } else if (subMenu.key.equalsIgnoreCase("offline_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_offline_files_active;
            } else {
                imageRes = R.drawable.menu_offline_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("submission_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_submission_files_active;
            } else {
                imageRes = R.drawable.menu_submission_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("trash")) {
            if (isSelected) {
                imageRes = R.drawable.menu_deleted_files_active;
            } else {
                imageRes = R.drawable.menu_deleted_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("forms")) {
            if (isSelected) {
                imageRes = R.drawable.menu_conduct_forms_active;
            } else {
                imageRes = R.drawable.menu_conduct_forms;
            }
        } else if (subMenu.key.equalsIgnoreCase("pending")) {
            if (isSelected) {
                imageRes = R.drawable.menu_pending_active;
            } else {
                imageRes = R.drawable.menu_pending;
            }
        } else if (subMenu.key.equalsIgnoreCase("submissions")) {
            if (isSelected) {
                imageRes = R.drawable.menu_submissions_active;
            } else {
                imageRes = R.drawable.menu_submissions;
            }
        } else if (subMenu.key.equalsIgnoreCase("settings")) {
            if (isSelected) {
                imageRes = R.drawable.menu_settings_active;
            } else {
                imageRes = R.drawable.menu_settings;
            }
        } else if (subMenu.key.equalsIgnoreCase("logout")) {
            if (isSelected) {
                imageRes = R.drawable.menu_log_out_active;
            } else {
                imageRes = R.drawable.menu_log_out;
            }
        } else if (subMenu.key.equalsIgnoreCase("changeSite")) {
            // changeSite reuses the my_files icons.
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("dashboard")) {
            if (isSelected) {
                imageRes = R.drawable.menu_dashboard_active;
            } else {
                imageRes = R.drawable.menu_dashboard;
            }
        }

        // Any key not listed above falls back to the my_files icons, so this method never returns
        // 0.
        if (imageRes == 0) {
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        }

        return  imageRes;
    }

    /**
     * Each theme color is applied only when its hex string is non-blank; otherwise the layout's
     * own color stays.
     */
    public void setDrawerThemeIfNeed(){
        if(PFStaticUITheme.headerBgColor != null && PFStaticUITheme.headerBgColor.trim().length() > 0){
            findViewById(R.id.header).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.headerBgColor));
        }
        if(PFStaticUITheme.headerTextColor != null && PFStaticUITheme.headerTextColor.trim().length() > 0){
            userIdLabel.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.headerTextColor));
        }
        if(PFStaticUITheme.bgColor != null && PFStaticUITheme.bgColor.trim().length() > 0){
            findViewById(R.id.whatYouWantInLeftDrawer).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.bgColor));
        }

        if(PFStaticUITheme.footerBGColor != null && PFStaticUITheme.footerBGColor.trim().length() > 0){
            findViewById(R.id.foot_content_view).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.footerBGColor));
            findViewById(R.id.logout_content_view).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.footerBGColor));
        }

        if(PFStaticUITheme.avatarImageBorderColor != null && PFStaticUITheme.avatarImageBorderColor.trim().length() > 0){
           userAvatarView.setBorderColor(MCUtils.hexToIntColor(PFStaticUITheme.avatarImageBorderColor));
        }
        // Hides the logo panel when the theme has no logo; the press listener is not attached in
        // that case either.
        if(!PFStaticUITheme.hasPuttiLogo){
            findViewById(R.id.putti_logo_pnl).setVisibility(View.GONE);
        }
        // Colors only version_label, not the label used with the logout button footer.
        if(PFStaticUITheme.versionLabelTextColor != null && PFStaticUITheme.versionLabelTextColor.trim().length() > 0){
            ((TextView)findViewById(R.id.version_label)).setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.versionLabelTextColor));

        }

    }
    /**
     * Header background and text colors are applied independently, each only when its theme value
     * is non-blank.
     */
    public void setSectionHeaderThemeIfNeed(View sectionBaseView, TextView sectionHeader){
        if(PFStaticUITheme.sectionHeaderBGColor != null && PFStaticUITheme.sectionHeaderBGColor.trim().length() > 0){
            sectionHeader.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderBGColor));
        }
        if(PFStaticUITheme.sectionHeaderTextColor != null && PFStaticUITheme.sectionHeaderTextColor.trim().length() > 0){
            sectionHeader.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderTextColor));
        }
    }

    /**
     * Styles one drawer row: the selection indicator and separator colors come from the theme. It
     * also recolors the shared header separator, once for every row styled.
     */
    public void setCellThemeIfNeed(View cell, boolean isFirstItemInSection,boolean hasSectionTitle){
        String title = ((TextView)cell.findViewById(R.id.text)).getText().toString();
        if(PFStaticUITheme.selectorColor != null && PFStaticUITheme.selectorColor.trim().length() > 0){
            cell.findViewById(R.id.item_selected_indicator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.selectorColor));
        }
        if(PFStaticUITheme.menuDividerColor != null && PFStaticUITheme.menuDividerColor.trim().length() > 0){
            cell.findViewById(R.id.separator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.menuDividerColor));
            findViewById(R.id.header_separator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.menuDividerColor));
        }


        // Shows an extra divider above the first row of an untitled section when the theme asks
        // for it. The "Log Out" row of the synthetic settings section is excluded.
        if (!hasSectionTitle && PFStaticUITheme.hasEmptySectionHeaderDivider && isFirstItemInSection && !title.equals("Log Out")) {
            View view = cell.findViewById(R.id.empty_header_separator);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderBGColor));
        }
    }

    /**
     * Closes the drawer, then dispatches on the submenu type and key. SETTINGS items (change site,
     * logout) neither change the title nor move the selection. Every other item updates the
     * selection, and it updates the title only when no offline error was shown.
     */
    protected void actionForMenuItem(PFSubmenu submenu, View v){
        mDrawerLayout.closeDrawer(Gravity.START);

        boolean hasError = false;

        if (submenu.type.equals("SETTINGS")) {
            // The change-site item's key is the localized menu_item_change_site_id string, set the
            // same way when the settings section is built in onEvent(GetMenusResponse).
            if (submenu.key.equals(getResources().getString(R.string.menu_item_change_site_id))) {
                settingButtonClick();

            } else if (submenu.key.equals("logout")) {
                logoutButtonClick(true);
            }

        } else {
            // File-explorer keys, settings items that are not of web type, and offline dashboards
            // go to the file explorer. forms and pending open native lists. Any other key opens a
            // web page, or a load-scheme target.
            if (submenu.key.equals("contacts-list")) {
                replaceFragment(ContactListNativeHostFragment.newInstance(), 0);
            } else if (submenu.key.equals("my_files") ||
                       submenu.key.equals("camera") ||
                       submenu.key.equals("offline_files") ||
                       submenu.key.equals("submission_files") ||
                       submenu.key.equals("trash") ||
                       (submenu.key.equals("settings") && !submenu.type.equals("web")) ||
                       (submenu.key.equals("dashboard") && submenu.type.equals("offline")))
            {
                // Non-offline items are blocked with a dialog when the device has no connection.
                hasError = showErrorIfNotAvailableForOffLine(submenu);
                if(!hasError) {
                    EventBus.getDefault().post(new ResultEvent.AttachFileExplorerFragmentEvent(submenu.key));
                }
            } else if (submenu.key.equals("forms")) {
                replaceFragment(NativeFormListFragment.newFormsListInstance(NativeFormListFragment.class, "", false, "", 0, 0), 0);
            } else if (submenu.key.equals("pending")) {
                replaceFragment(NativePendingListFragment.newInstance(NativePendingListFragment.class,0,0), 0);
            } else {
                // A non-offline item needs a login cookie; without one, a login screen is
                // requested instead of the page.
                if (!submenu.type.equals("offline") && !pfService.hasLoginCookie()) {
                    EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
                } else {
                    hasError = showErrorIfNotAvailableForOffLine(submenu);
                    if(!hasError) {
                        PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), submenu.url);
                        // A URL whose scheme action is "load" goes through load() with the menu
                        // title attached; any other URL opens in a plain web view fragment.
                        if (scheme != null && scheme.action.equals("load")) {
                            PFLinkData linkData = PFService.parseUrl(scheme, submenu.url);
                            linkData.title = submenu.title;
                            load(linkData);
                        } else {
                            replaceFragment(BaseWebViewFragment.newInstance(submenu.url, submenu.title, submenu.key), 0);
                        }
                    }
                }
            }
            if(!hasError) {
                setTitle(submenu.title);
            }
            // The selection moves even when an offline error was shown.
            updateSelectedMenu(submenu, v);
        }
    }

    /**
     * Returns true after showing the dialog, which happens when the item is not of offline type
     * and the device is offline. Offline items never show it.
     */
    private boolean showErrorIfNotAvailableForOffLine(PFSubmenu submenu) {
        boolean hasShow = false;
        if (!submenu.type.equals("offline") && !PFService.isOnline(this)) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.no_data_connection))
                    .setPositiveButton(R.string.ok, null)
                    .show();
            hasShow = true;
        }
        return hasShow;
    }

    /**
     * Restores the previous row's normal background, text color, hidden indicator and inactive
     * icon, then highlights the new row. newSelectedMenuView must not be null, because it is used
     * without a check.
     */
    private void updateSelectedMenu(PFSubmenu submenu, View newSelectedMenuView) {
        if (mSelectedDrawerItem != null && mSelectedSubMenu != null) {
            mSelectedDrawerItem.findViewById(R.id.item_selected_indicator).setVisibility(View.INVISIBLE);
            mSelectedDrawerItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_list_item));
            TextView selectedItemText = (TextView) mSelectedDrawerItem.findViewById(R.id.text);
            selectedItemText.setTextColor(getResources().getColor(R.color.menu_item_cell_text_color));

            if (PFStaticUITheme.hasMenuIcon) {
                ImageView ivIcon = (ImageView) mSelectedDrawerItem.findViewById(R.id.iv_icon);
                ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(mSelectedSubMenu, false)));
            }
        }

        mSelectedDrawerItem = newSelectedMenuView;
        mSelectedSubMenu = submenu;
        newSelectedMenuView.findViewById(R.id.item_selected_indicator).setVisibility(View.VISIBLE);
        TextView itemText = (TextView) mSelectedDrawerItem.findViewById(R.id.text);
        itemText.setTextColor(getResources().getColor(R.color.menu_item_cell_selected_text_color));
        mSelectedDrawerItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_list_selected_item));

        if (PFStaticUITheme.hasMenuIcon) {
            ImageView ivIcon = (ImageView) mSelectedDrawerItem.findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(submenu, true)));
        }
    }

    /**
     * LoginFragment and SiteIdFragment get the first chance to handle back and ask to exit only if
     * they decline. WebLoginFragment always asks. Otherwise the back stack is popped, and when it
     * is empty the user is asked to confirm exit.
     */
    @Override
    public void onBackPressed() {
        Fragment activeFragment = getActiveFragment();
        if(activeFragment instanceof LoginFragment) {
            if (!((LoginFragment) activeFragment).onBackPressed()) {
                confirmExit();
            }
        }
        else if(activeFragment instanceof WebLoginFragment) {
            confirmExit();
        }
        else if(activeFragment instanceof SiteIdFragment){
            if(!((SiteIdFragment)activeFragment).onBackPressed()){
                confirmExit();
            }
        }
        else  if(getSupportFragmentManager().getBackStackEntryCount()>0)
        {
            getSupportFragmentManager().popBackStack();
        }
        else {
            confirmExit();
        }
    }

    /**
     * Finishes the activity only on the positive button; cancel dismisses the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
            .setMessage(R.string.exit)
            .setNegativeButton(getString(R.string.cancel),null)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            finish();
            }
        });
        alertDialog.show();
    }

    public void onEvent(ResultEvent.DisableDrawerEvent event) {
        // Lets other screens lock the drawer closed or unlock it.
        mDrawerLayout.setDrawerLockMode(event.isDisable() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * A FORM_LISTING pointing at forms_list.html or pending_submissions_list.html opens the native
     * list with animation 0. Any other form listing falls through to the default case and opens in
     * a web view with animation 1.
     */
    public void onEvent(ResultEvent.AttachFormsFragmentEvent event) {
        switch (event.getData().getContentType()) {
            case FORM_LISTING :
                if (event.getData().url.equals("forms_list.html")) {
                    replaceFragment(NativeFormListFragment.newFormsListInstance(NativeFormListFragment.class, "", false, "", 0, 0), 0);
                    break;
                }
                if (event.getData().url.equals("pending_submissions_list.html")) {
                    replaceFragment(NativePendingListFragment.newInstance(NativePendingListFragment.class,0,0), 0);
                    break;
                }
                // other form listings fall through to the web view
            default :
                replaceFragment(BaseWebViewFragment.newInstance(event.getData()), 1);
                break;
        }
    }

    /**
     * Searches the view tree depth-first for the first view whose tag equals the int; the int is
     * autoboxed, so it matches the Integer tags set in populateDrawerLayout. Returns null when no
     * view has the tag.
     */
    private ViewGroup getMenuItemWithTag(ViewGroup group, int tag) {
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = group.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals(tag)) {
                return (ViewGroup) v;
            }

            if (v instanceof ViewGroup) {
                ViewGroup foundGroup = getMenuItemWithTag((ViewGroup) v, tag);
                if (null != foundGroup) {
                    return foundGroup;
                }
            }
        }

        return null;
    }

    /**
     * Every submenu with the requested key is handled, not only the first. The fragment is stored
     * for the next onResume instead of being shown at once. Requires mMenus to be set, that is, a
     * menu response must already have been handled.
     */
    public void onEvent(ResultEvent.RedirectToMenuItemEvent event) {
        String menuKeyToLoad = event.getMenuKeyToLoad();
        for (PFMenu menu : mMenus) {
            for (PFSubmenu subMenu : menu.submenus) {
                if (subMenu.key.equals(menuKeyToLoad)) {
                    int tag = (mMenus.indexOf(menu) + 1) * 1000 + menu.submenus.indexOf(subMenu);
                    ViewGroup menuItem = getMenuItemWithTag(mDrawerList, tag);
                    if (subMenu.key.equals("contacts-list")) {
                        setDelayedReplaceFragment(ContactListNativeHostFragment.newInstance(), 0);

                    } else if (subMenu.url.startsWith("http")) {
                        setDelayedReplaceFragment(BaseWebViewFragment.newInstance(subMenu.url, "", subMenu.key), 0);

                    } else if (subMenu.key.equals("forms")) {
                        setDelayedReplaceFragment(NativeFormListFragment.newFormsListInstance(NativeFormListFragment.class, "", false, "", 0, 0), 0);

                    }else if (subMenu.key.equals("pending")) {
                        setDelayedReplaceFragment(NativePendingListFragment.newInstance(NativePendingListFragment.class,0,0), 0);
                    } else {
                        PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), subMenu.url);
                        PFLinkData data = PFService.parseUrl(scheme, subMenu.url);
                        setDelayedReplaceFragment(BaseWebViewFragment.newInstance(data), 0);
                    }

                    // menuItem is null when the drawer has no row with the computed tag;
                    // updateSelectedMenu needs a non-null row.
                    updateSelectedMenu(subMenu, menuItem);
                }
            }
        }
    }

    /**
     * Shows the stored fragment through replace, which uses animation 0 rather than the stored
     * animation, and empties the slot so onResume skips it.
     */
    public void replaceDelayedReplaceFragmentImmediately() {
        replace(mDelayedFragmentToReplace);
        mDelayedFragmentToReplace = null;
    }

    /**
     * Highlights only the first submenu with the key and returns. Unlike the redirect handler, it
     * does not change the content.
     */
    public void updateSelectedMenu(String menuKey) {
        for (PFMenu menu : mMenus) {
            for (PFSubmenu subMenu : menu.submenus) {
                if (subMenu.key.equals(menuKey)) {
                    int tag = (mMenus.indexOf(menu) + 1) * 1000 + menu.submenus.indexOf(subMenu);
                    ViewGroup menuItem = getMenuItemWithTag(mDrawerList, tag);
                    updateSelectedMenu(subMenu, menuItem);
                    return;
                }
            }
        }
    }

    /**
     * Stores the fragment only; nothing is shown until onResume or
     * replaceDelayedReplaceFragmentImmediately.
     */
    public void setDelayedReplaceFragment(Fragment fragment, int animationType) {
        mDelayedFragmentToReplace = fragment;
        mDelayedFragmentAnimation = animationType;
    }

    public void onEvent(ResultEvent.AttachSiteIdFragment event){
        // Adding is skipped when a SiteIdFragment is already active, so repeated events do not
        // stack copies.
        if(!(getActiveFragment() instanceof SiteIdFragment)) {
            addFragment(SiteIdFragment.newInstance(event.getTitle(), event.getIsAdminMode()), 0, true);
        }
    }

    /**
     * Reapplies the MCConfig settings and logs out. If no login cookie remains afterwards, the
     * logged-out handling runs directly, without going through the bus.
     */
    public void onEvent(ResultEvent.ReloadApplicationEvent event) {
        MCConfig.setConfig(true, "TelviVo", getSignature());
        pfService.logout();
        mDrawerLayout.closeDrawer(Gravity.START);
        if (!pfService.hasLoginCookie()) {
            String userID = PFService.userID;
            onEvent(new ResultEvent.LoginStatusChangedEvent(false, userID));
        }
    }

    /**
     * Logging out stops background submissions, shows the splash and empties the drawer. Logging
     * in posts the cached menus first, so the drawer appears at once, then fetches fresh menus,
     * which replace the drawer when they arrive.
     */
    public void onEvent(ResultEvent.LoginStatusChangedEvent event){
        boolean loggedIn = event.isLoggedIn();
        userAvatarView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (!loggedIn) {
            EventBus.getDefault().post(new ResultEvent.StopBackgroundSubmissionService(true));
            replaceFragment(new SplashFragment(), 0);
            clearMenu();
        } else {
            GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
            if (cachedMenusResponse != null) {
                EventBus.getDefault().post(cachedMenusResponse);
            }
            requestMenu();
        }
    }

    /**
     * On failure the cached response is posted instead, or the error view is shown when there is
     * no cache. On success, and only when the response reports success, it sets up chat, saves the
     * counts, caches the response and posts it for onEvent(GetMenusResponse). An unsuccessful
     * response is dropped without any visible change.
     */
    private void requestMenu() {
        mSpiceManager.performRequest(pfService.getMenusRequest(), new RequestListener<GetMenusResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
                if (cachedMenusResponse != null) {
                    EventBus.getDefault().post(cachedMenusResponse);
                } else {
                    showMenuDownloadFailed();
                }
            }

            @Override
            public void onRequestSuccess(GetMenusResponse getMenusResponse) {
                if (getMenusResponse.isSuccess()) {
                    prepareChatConfig(getMenusResponse);
                    saveMessageCount(getMenusResponse);
                    // Runs before storeMenuResponse, so it acts only when no earlier response was
                    // stored. The error view it shows is hidden again by onEvent(GetMenusResponse)
                    // when the posted successful response is handled.
                    showMenuDownloadFailed();
                    pfFileService.storeMenuResponse(getMenusResponse);
                    pfService.saveNotificationCount(HomeActivity.this, getMenusResponse.unreadNotifications);
                    EventBus.getDefault().post(getMenusResponse);
                }
            }
        });
    }

    /**
     * Builds the chat user from the menu response, with userId serving as both chat id and form
     * user id, then posts the chat config for whichever subscriber handles OnChatConfigReadyEvent.
     */
    private void prepareChatConfig(GetMenusResponse getMenusResponse) {
        PFChatUser user = new PFChatUser();
        user.setFirst_name(getMenusResponse.userFirstName);
        user.setLast_name(getMenusResponse.userLastName);
        user.setAvatar(getMenusResponse.userAvatar);
        user.setChat_id(getMenusResponse.userId);
        user.setForm_user_id(getMenusResponse.userId);

        ChatConfig chatConfig = new ChatConfig();
        chatConfig.setChatServerHost(pfService.getChatServerHost());
        chatConfig.setGetUserInfoURL(pfService.getApiEndpoint("get_user_info"));
        chatConfig.setGetMessagesURL(pfService.getApiEndpoint("get_messages"));
        chatConfig.setSaveMessageURL(pfService.getApiEndpoint("save_message"));
        chatConfig.setMarkReadMessageURL(pfService.getApiEndpoint("markread_message"));
        chatConfig.setUser(user);
        chatConfig.setUserPermission(getMenusResponse.userPermission);

        EventBus.getDefault().post(new ResultEvent.OnChatConfigReadyEvent(chatConfig));
    }

    /**
     * Collects the file explorer's root folders and titles from the menu keys, where each
     * submenu's url is used as the folder ID. It also takes theme colors and the size limit from
     * the stored maintenance config, so that config must already be present.
     */
    private void prepareFileExplorerConfig(GetMenusResponse getMenusResponse) {
        FileExplorerConfig fileExplorerConfig = new FileExplorerConfig();
        fileExplorerConfig.userID = getMenusResponse.userId;
        fileExplorerConfig.apis = pfService.getAPIs();
        fileExplorerConfig.headerBGColor = pfFileService.getMaintenanceConfig().theme.getHexBGColorString();
        fileExplorerConfig.headerFontColor = pfFileService.getMaintenanceConfig().theme.getHexFontColorString();
        fileExplorerConfig.userEditProfileUrl = getMenusResponse.userEditProfileUrl;
        fileExplorerConfig.managePlanUrl = getMenusResponse.managePlanUrl;
        fileExplorerConfig.uploadLimitSize = pfFileService.getMaintenanceConfig().file_size_limit;

        // Every submenu is visited, so when a key repeats, the last one wins.
        for (PFMenu menu : getMenusResponse.menus) {
            for (PFSubmenu submenu : menu.submenus) {
                if (submenu.key.equals("my_files")) {
                    fileExplorerConfig.myFileRootFolderName = submenu.title;
                    fileExplorerConfig.myFileRootFolderID = submenu.url;
                } else if (submenu.key.equals("camera")) {
                    fileExplorerConfig.cameraUploadRootFolderName = submenu.title;
                    fileExplorerConfig.cameraUploadRootFolderID = submenu.url;
                } else if (submenu.key.equals("submission_files")) {
                    fileExplorerConfig.submissionRootFolderName = submenu.title;
                    fileExplorerConfig.submissionRootFolderID = submenu.url;
                } else if (submenu.key.equals("trash")) {
                    fileExplorerConfig.deletedFilesRootFolderName = submenu.title;
                    fileExplorerConfig.deletedFilesRootFolderID = submenu.url;
                } else if (submenu.key.equals("offline_files")) {
                    fileExplorerConfig.offlineFileRootFolderName = submenu.title;
                } else if (submenu.key.equals("settings")) {
                    fileExplorerConfig.settingsTitle = submenu.title;
                } else if (submenu.key.equals("dashboard")) {
                    fileExplorerConfig.dashboardTitle = submenu.title;
                }
            }
        }

        EventBus.getDefault().post(new ResultEvent.OnFileExplorerConfigReadyEvent(fileExplorerConfig));
    }

    /**
     * Tolerates null responses, menus, submenus and keys. Only the first messages submenu's unread
     * count is saved, and the labeled break leaves both loops at once.
     */
    private void saveMessageCount(GetMenusResponse getMenusResponse) {
        if (null == getMenusResponse || null == getMenusResponse.menus) {
            return;
        }
        outerLoop:
        for (PFMenu menu : getMenusResponse.menus) {
            if (null == menu || null == menu.submenus) {
                continue;
            }
            for (PFSubmenu submenu : menu.submenus) {
                if (null != submenu && null!=submenu.key && submenu.key.equals("messages")) {
                    pfService.saveMessageCount(HomeActivity.this, submenu.unreadMessages, false);
                    break outerLoop;
                }
            }
        }
    }

    public void onNewMessageReceived() {
        // Adds one to the stored count; the service then reports the change through
        // onMessageCountUpdated while this activity is registered.
        pfService.addMessageCount(HomeActivity.this, 1);
    }

    /**
     * Empties the drawer and header and forgets the selection; mMenus keeps its old value.
     */
    private void clearMenu() {
        userAvatarView.setVisibility(View.GONE);
        mSelectedDrawerItem = null;
        mSelectedSubMenu = null;
        mDrawerList.removeAllViews();
        userIdLabel.setText(null);
    }

    /**
     * Acts only when no menu response is cached, so a failure with a cached response leaves the
     * existing drawer in place.
     */
    private void showMenuDownloadFailed() {
        if (pfFileService.getMenusResponse() == null) {
            clearMenu();
            mMenuErrorView.setVisibility(View.VISIBLE);
        }
    }

    // EventBus handler for menu responses
    public void onEvent(GetMenusResponse result) {
        // A successful response hides the error view, fills the header and then the drawer; an
        // unsuccessful one falls back to showMenuDownloadFailed. File explorer config is built
        // again for every successful response, cached ones included.
        if (result.isSuccess()) {
            prepareFileExplorerConfig(result);
            userAvatarView.setVisibility(View.VISIBLE);
            mMenuErrorView.setVisibility(View.GONE);
            String firstName = result.userFirstName;
            String lastName = result.userLastName;
            // An avatar value containing "hide" shows the first name alone and hides the avatar.
            if(result.userAvatar.contains("hide")){
                userIdLabel.setText(result.userFirstName);
                userAvatarView.setVisibility(View.GONE);
            }else{
                userAvatarView.setVisibility(View.VISIBLE);
                Picasso.with(this).load(result.userAvatar).placeholder(R.drawable.ic_avatar_placeholder).into(userAvatarView);
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    // Worked split: names of 12 and 9 characters total 21, which is not below 20,
                    // so the last name goes on a new line; 4 and 3 total 7 and share one line. If
                    // either name is empty, the user id is shown instead.
                    String separator = (firstName.length() + lastName.length() < MENU_USER_CHARACTER_LIMIT) ? " " : "\n";
                    userIdLabel.setText(firstName + separator + lastName);
                }
                else userIdLabel.setText(result.userId);
            }
            // With a logout button configured, the theme chooses between an extra drawer section
            // and a fixed logout footer.
            if(getResources().getBoolean(R.bool.has_logout_button)){

                if(!PFStaticUITheme.isUseLogoutBtn){

                    // Builds a synthetic settings section: an optional change-site item, when
                    // pfOptions allows it, and an always-present logout item, both of type
                    // SETTINGS. actionForMenuItem dispatches these by type and key.
                    final String SETTINGS_TYPE="SETTINGS";
                    PFMenu settings = new PFMenu();
                    settings.title = PFStaticUITheme.hasSettingTitle ? "Settings":"";
                    settings.submenus = new ArrayList<>();

                    if (pfOptions.showSettingsButton) {
                        PFSubmenu settingsButton = new PFSubmenu();
                        settingsButton.title = getResources().getString(R.string.menu_item_change_site_id);
                        settingsButton.key = getResources().getString(R.string.menu_item_change_site_id);
                        settingsButton.type = SETTINGS_TYPE;
                        settingsButton.url = "";
                        settings.submenus.add(settingsButton);
                    }

                    PFSubmenu logInOutButton = new PFSubmenu();
                    // This exact title is what setCellThemeIfNeed checks to skip the empty-header
                    // divider.
                    logInOutButton.title = "Log Out";
                    logInOutButton.key = "logout";
                    logInOutButton.type = SETTINGS_TYPE;
                    logInOutButton.url = "";
                    settings.submenus.add(logInOutButton);
                    // Adds the section to the response's own menus list, so the list passed to
                    // populateDrawerLayout includes it.
                    result.menus.add(settings);
                }else{
                    // Footer mode: the logout view replaces the menu footer and gets its own
                    // version label.
                    findViewById(R.id.logout_base_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_footer).setVisibility(View.GONE);
                    setVersionLabel();
                    View logoutBtn = findViewById(R.id.logout_btn);
                    logoutBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutButtonClick(true);
                        }
                    });
                }
            }
            populateDrawerLayout(result.menus);
        } else {
            showMenuDownloadFailed();
        }
    }

    /**
     * Closes the drawer and requests the site id screen through the bus;
     * onEvent(AttachSiteIdFragment) adds it unless one is already active.
     */
    public void settingButtonClick() {
        mDrawerLayout.closeDrawer(Gravity.START);
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id)));
    }

    public void loginButtonClick() {
        mDrawerLayout.closeDrawer(Gravity.START);
        // Pops the whole back stack unless a LoginFragment already fills the container.
        if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Called when a Log Out action is triggered.
     * @param canCancelDialog whether the confirmation dialog can be cancelled;
     *                        false when triggered by the hidden logo press sequence
     */
    public void logoutButtonClick(final boolean canCancelDialog) {
        mDrawerLayout.closeDrawer(Gravity.START);
        // With confirmation enabled, logout happens only on the dialog's positive button;
        // otherwise it happens immediately.
        if(PFStaticUITheme.showLogoutConfirmation) {
            String logoutConfirmation = String.format(getResources().getString(R.string.logout_confirmation), getApplicationName());
            UIUtils.showOkCancelDialog(this, logoutConfirmation, canCancelDialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pfService.logout();
                }
            });
        }else{
            pfService.logout();
        }
    }

    public void forceLogout() {
        // Logs out with no dialog and without closing the drawer.
        pfService.logout();
    }

    /**
     * Stores the shorter screen side, in pixels divided by scaledDensity, as the screen width, so
     * the value does not depend on orientation. Example: 1080x1920 px at scaledDensity 3 gives 360
     * and 640, and 360 is stored.
     */
    private void setupDeviceOptions() {
        String[] screenSizes = new String[2];
        DisplayMetrics displayResolution = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        screenSizes[0] = String.valueOf(displayResolution.widthPixels);
        screenSizes[1] = String.valueOf(displayResolution.heightPixels);
        int width = (int) (displayResolution.widthPixels / displayResolution.scaledDensity);
        int height = (int) (displayResolution.heightPixels / displayResolution.scaledDensity);

        pfOptions.setScreenWidth(Math.min(width, height));
    }

    @Override
    public void onMessageCountUpdated(int newCount) {
        // Rebuilds the whole drawer from the last menus to refresh the badge; the rebuild also
        // shows the landing page or the open-app target again.
        if (mMenus != null && mMenus.size() > 0) {
            populateDrawerLayout(mMenus);
        }
    }

    /**
     * Toggles the start drawer; it does nothing before mDrawerLayout is set.
     */
    public void triggerLeftDrawer() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    public void gotoChat(PFChatInfo chatInfo) {
    }

    public void replace(Fragment fragment) {
        // Replaces the content with animation type 0.
        replaceFragment(fragment, 0);
    }

    public void push(Fragment fragment) {
        // Adds on top of the current content instead of replacing it, passing animation 1 and true
        // as addFragment's last flag, the same flag used when adding the site id screen.
        addFragment(fragment, 1, true);
    }
}
