/*
 * Serves as the abstract base screen for form submission: it inflates the web view layout, finds
 * its toolbar and title view, and passes arguments or saved state to a subclass presenter that
 * loads the content. The lifecycle sets the order. onCreate reads need_timer and registers with
 * EventBus. onCreateView binds the views. onActivityCreated injects dependencies, attaches the
 * presenter and resolves the toolbar. onStart starts the presenter, onResume re-applies title and
 * theme, and onDestroy tears both down. The presenter calls back through the SubmissionViewView
 * methods for loading and empty states, modals, downloads and chat. Picker state (mFilePath,
 * mChooserType, mRequestInProgress) is shared between the chooser methods and onActivityResult,
 * and it is saved across recreation.
 */
package com.telvivo.sdk.android.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.FileChooserManager;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.moacreative.utils.MCLog;
import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.util.FileUtils;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.Dialog.ContactDialogView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.widget.CustomProgressView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

public abstract class SubmissionFragment extends BaseFragment implements SubmissionViewView, ImageChooserListener {
    /**
     * Shared by every instance because it is static. It is handed to the presenter only when the
     * fragment is created fresh; a restored fragment does not pass it again.
     */
    public static PFLinkData currentConductFormLinkData;
    public static String TAG = SubmissionFragment.class.getSimpleName();
    /**
     * These keys hold the chooser path, chooser type and pending request. onSaveInstanceState
     * writes them and restoreImageChooserState reads them back.
     */
    private static final String SAVE_KEY_IMAGE_CHOOSER = "image_chooser";
    private static final String SAVE_KEY_CHOOSER_TYPE = "chooser_type";
    private static final String SAVE_KEY_PROGRESS = "in_progress";
    private static final String SAVE_KEY_LANDING_URL = "key_landingURL";
    /**
     * Both chooser managers use this same directory, so a manager rebuilt after recreation works
     * on the same folder as the one that started the pick.
     */
    private static final String PUTTI_FORMS_IMAGE_DIR = "DCIM/100PuttiForms";
    /**
     * This key and KEY_TITLE_VIEW_ID appear both in the arguments built by getGeneralBundle and in
     * saved state, so either bundle can rebuild the toolbar lookup.
     */
    private static final String KEY_TOOLBAR_ID = "key_toolbarID";
    private static final String KEY_TITLE_VIEW_ID = "key_titleViewID";
    private ImageChooserManager mImageChooserManager;
    private FileChooserManager mFileChooserManager;
    /**
     * Holds the request code of the last picker started. reinitializeImageChooser reuses it to
     * rebuild a manager of the same kind.
     */
    private int mChooserType;
    /**
     * Holds the path returned by the chooser's choose() call. onActivityResult hands it to the
     * presenter, and it is saved so a result that arrives after recreation still finds it.
     */
    private String mFilePath;
    /**
     * Holds the request package that the pending picker result belongs to. It is stored as a
     * Parcelable in saved state.
     */
    private PFImageRequestPackage mRequestInProgress;
    private CustomProgressView mProgressView;
    private String mLoadingMessage;
    /**
     * These injected views may be replaced later: initTitleViewIfNeed and initToolbarIfNeed
     * overwrite them with views looked up by resource id.
     */
    @Inject
    @Nullable
    TextView titleView;
    @Inject
    @Nullable
    Toolbar toolbar;
    @Inject
    @Nullable
    View footerView;
    @Inject
    PFFileService pfFileService;
    @Inject
    PFService pfService;
    /**
     * Set in initData from the arguments or saved state, and written back in onSaveInstanceState.
     */
    protected boolean needTimer;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View divider;
    private View emptyPlaceholder;
    private ImageView ivEmptyPlaceholder;
    private TextView txtEmptyPlaceholder;
    /**
     * Set to true by showEmptyPlaceholder and back to false by hideEmptyPlaceholder.
     */
    protected boolean hasShowEmptyView;
    /**
     * A value of 0 means no activity toolbar id was given, so initToolbarIfNeed keeps the injected
     * toolbar or falls back to the fragment's own.
     */
    private int toolbarRes = 0;
    private int titleViewRes = 0;

    /**
     * Builds the arguments that onActivityCreated and the presenter's loadBundle read back. For
     * example, passing a toolbar id, a title view id of 0, a url and PDF gives a bundle in which
     * the title view keeps its injected value. need_print is always stored as false here.
     */
    protected static Bundle getGeneralBundle(@IdRes int toolbarRes, @IdRes @Nullable int titleViewRes, String url, PFLinkData.ContentType contentType) {
        Bundle args = new Bundle();
        args.putInt(KEY_TOOLBAR_ID, toolbarRes);
        args.putInt(KEY_TITLE_VIEW_ID, titleViewRes);
        args.putString("url", url);
        args.putBoolean("need_print", false);
        args.putSerializable("content_type", contentType);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        setupContentView();
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                toolbarRes = getArguments().getInt(KEY_TOOLBAR_ID, 0);
                // The toolbar is resolved before the title view, because setNavigationButton
                // inside initToolbarIfNeed needs a toolbar to attach the icon and listener to.
                initToolbarIfNeed();
                titleViewRes = getArguments().getInt(KEY_TITLE_VIEW_ID, 0);
                initTitleViewIfNeed();
                // A missing or empty extra_title falls back to the app name string.
                title = getArguments().getString("extra_title");
                if (TextUtils.isEmpty(title)) {
                    title = getContext().getResources().getString(R.string.app_name);
                }
            }
            getPresenter().setCurrentConductFormLinkData(currentConductFormLinkData);
            // With no arguments, the toolbar and title lookups above are skipped, but the
            // presenter still receives the (null) bundle.
            getPresenter().loadBundle(getArguments());
        } else {
            toolbarRes = savedInstanceState.getInt(KEY_TOOLBAR_ID, 0);
            initToolbarIfNeed();
            titleViewRes = savedInstanceState.getInt(KEY_TITLE_VIEW_ID, 0);
            initTitleViewIfNeed();
            title = savedInstanceState.getString("extra_title");
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(R.string.app_name);
            }
            // The saved bundle already holds a copy of the arguments (see onSaveInstanceState), so
            // loadBundle sees the same keys it saw on the fresh start.
            getPresenter().loadBundle(savedInstanceState);
            restoreImageChooserState(savedInstanceState);
        }
    }

    /**
     * When the id is 0, the injected titleView, which may be null, is left as it is.
     */
    protected void initTitleViewIfNeed() {
        if (titleViewRes != 0) {
            titleView = (TextView) getActivity().findViewById(titleViewRes);
        }
    }

    /**
     * getView() is non-null here because onActivityCreated runs after onCreateView. The fallback
     * toolbar is made the support action bar, and the menu is invalidated so it is rebuilt against
     * that bar.
     */
    private void initToolbarIfNeed() {
        if (toolbarRes != 0) {
            toolbar = (Toolbar) getActivity().findViewById(toolbarRes);
        }
        // Fall back to the fragment's own toolbar when the activity provides none
        if (toolbar == null) {
            toolbar = (Toolbar) getView().findViewById(R.id.fragment_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            getActivity().invalidateOptionsMenu();
            toolbar.setVisibility(View.VISIBLE);
        }
        // Runs on every path, so each resolved toolbar gets a navigation icon and tint.
        setNavigationButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Saved state takes priority over arguments. With neither bundle, needTimer keeps its default
     * of false, and getBoolean also yields false when the key is absent.
     */
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null && getArguments() != null) {
            needTimer = getArguments().getBoolean("need_timer");
        } else if (savedInstanceState != null) {
            needTimer = savedInstanceState.getBoolean("need_timer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, fragmentView);
        mProgressView = (CustomProgressView) fragmentView.findViewById(R.id.progressView);
        mProgressView.setVisibility(View.GONE);
        divider = fragmentView.findViewById(R.id.divider);
        emptyPlaceholder = fragmentView.findViewById(R.id.emtpy_placeholder);
        ivEmptyPlaceholder = (ImageView) fragmentView.findViewById(R.id.iv_empty_placeholder);
        txtEmptyPlaceholder = (TextView) fragmentView.findViewById(R.id.txt_empty_placeholder);
        setupPullToReload(fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(title);
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            MenuItem refreshIcon = menu.findItem(R.id.pf_action_reload);
            setupIconColorForMenuItem(refreshIcon);
        }
        applyTheme();
    }

    /**
     * swipeRefreshLayout and txtEmptyPlaceholder are bound in onCreateView, which runs before the
     * first resume. Loader colours are set only when at least one is configured.
     */
    protected void applyTheme() {
        setToolbarTheme();
        if (divider != null) {
            divider.setVisibility(showDivider() ? View.VISIBLE : View.GONE);
        }
        if (PFStaticUITheme.loaderColors != null && PFStaticUITheme.loaderColors.length > 0) {
            swipeRefreshLayout.setColorSchemeColors(PFStaticUITheme.getLoaderColors());
        }
        if (PFStaticUITheme.bodyTypeface != null) {
            txtEmptyPlaceholder.setTypeface(PFStaticUITheme.bodyTypeface);
        }
        if (PFStaticUITheme.nativeFormCellDividerColor != null) {
            divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }
    }

    // A divider is needed when the toolbar background is white
    protected boolean showDivider() {
        // The theme background is compared case-insensitively, so "ffffff" counts as white. A
        // white static navigation bar colour also turns the divider on.
        return pfFileService.getMaintenanceConfig().theme.getHexBGColorString().equalsIgnoreCase("FFFFFF") || (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor) && PFStaticUITheme.navigationBarBgColor.equalsIgnoreCase("FFFFFF"));
    }


    /**
     * Nothing happens without both a toolbar and a theme. A non-empty static colour overrides the
     * theme's: for example, navigationBarBgColor "336699" is used instead of getBackgroundColor().
     * The title colour goes to the separate title view if there is one, otherwise to the toolbar's
     * own title.
     */
    protected void setToolbarTheme() {
        if (toolbar != null && pfService.getTheme() != null) {
            int bgColor;
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor)) {
                bgColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarBgColor);
            } else {
                bgColor = pfService.getTheme().getBackgroundColor();
            }
            toolbar.setBackgroundColor(bgColor);
            int titleColor;
            if (!TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor)) {
                titleColor = MCUtils.hexToIntColor(PFStaticUITheme.navigationBarTitleColor);
            } else {
                titleColor = pfService.getTheme().getFontColor();
            }
            if (titleView != null) {
                titleView.setTextColor(titleColor);
            } else {
                toolbar.setTitleTextColor(titleColor);
            }
        }
    }

    /**
     * Pulling down calls reload(). The base reload only stops the spinner, and subclasses override
     * it to refetch content.
     */
    public void setupPullToReload(View fragmentView) {
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_Layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    /**
     * Hook that runs after injection and before the toolbar lookup. It is empty by default.
     */
    protected void setupContentView() {
    }

    /**
     * Turns only the pull gesture on or off; reload() can still be called from the menu.
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        swipeRefreshLayout.setEnabled(isEnable);
    }


    /**
     * Returns true either when the notification button is enabled on a HomeActivity host, or when
     * the url argument begins with "http".
     */
    private boolean shouldShowOptionMenu() {
        return (PFStaticUITheme.hasNotificationBtn && getActivity() instanceof HomeActivity)
                || getArguments().getString("url").startsWith("http");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!(getActivity() instanceof BaseActivity)) {
            prepareMenu(menu, inflater);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
        setupToolBar(false);
    }

    protected void prepareMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        MenuItem refreshIcon = menu.findItem(R.id.pf_action_reload);
        setupIconColorForMenuItem(refreshIcon);
    }

    /**
     * SRC_IN recolours only the icon's drawn pixels with the chosen colour, keeping its shape. The
     * right-button static colour wins over the theme font colour. A null item or missing theme
     * leaves the icon untouched.
     */
    protected void setupIconColorForMenuItem(MenuItem item) {
        if (pfService.getTheme() != null && item != null) {
            int color = !TextUtils.isEmpty(PFStaticUITheme.navigationBarRightButtonsColor) ? MCUtils.hexToIntColor(PFStaticUITheme.navigationBarRightButtonsColor) : pfService.getTheme().getFontColor();
            item.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Applies the same tint rule to each item in index order.
     */
    protected void setupIconColorForAllMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            setupIconColorForMenuItem(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        if (getActivity() instanceof BaseActivity) {
            onOptionsItemSelected = getActivity().onOptionsItemSelected(item);
        } else {
            if (item.getItemId() == R.id.pf_action_reload) {
                reload();
            } else if (item.getItemId() == R.id.pf_action_notification) {

            }

            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    private void initialize() {
        inject(getComponent(ActivityComponent.class));
        getPresenter().setView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments are kept too, so a recreated screen loads the same page as the arguments
        // name it (a conduct's landing URL is its resolved local path, which its presenter cannot
        // look up again).
        if (getArguments() != null) {
            // putAll runs before the explicit puts below, so keys shared with the arguments, such
            // as content_type, need_timer and the toolbar ids, end up with the current values.
            outState.putAll(getArguments());
        }
        outState.putString("extra_title", title);
        outState.putString(SAVE_KEY_IMAGE_CHOOSER, mFilePath);
        outState.putInt(SAVE_KEY_CHOOSER_TYPE, mChooserType);
        outState.putParcelable(SAVE_KEY_PROGRESS, mRequestInProgress);
        outState.putSerializable("content_type", getPresenter().getContentType());
        outState.putInt(KEY_TOOLBAR_ID, toolbarRes);
        outState.putInt(KEY_TITLE_VIEW_ID, titleViewRes);
        outState.putBoolean("need_timer", needTimer);
    }

    protected void restoreImageChooserState(@NonNull Bundle savedInstanceState) {
        // The request package is restored whatever the path is. The manager is rebuilt only when a
        // path was saved; a null path means no pick was pending.
        String newPathString = savedInstanceState.getString(SAVE_KEY_IMAGE_CHOOSER);
        mRequestInProgress = savedInstanceState.getParcelable(SAVE_KEY_PROGRESS);
        if (newPathString != null) {
            mChooserType = savedInstanceState.getInt(SAVE_KEY_CHOOSER_TYPE);
            mImageChooserManager = reinitializeImageChooser(newPathString);
            mFilePath = newPathString;
        }
    }

    /**
     * Base behaviour only clears the refresh spinner.
     */
    public void reload() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a manager with the current mChooserType and the shared directory, attaches this
     * fragment as listener, and hands it the saved path.
     */
    private ImageChooserManager reinitializeImageChooser(String newFilePath) {
        ImageChooserManager manager = new ImageChooserManager(this, mChooserType, PUTTI_FORMS_IMAGE_DIR, true);
        manager.setImageChooserListener(this);
        manager.reinitialize(newFilePath);

        return manager;
    }

    /**
     * Rebuilds the file chooser from the current mFilePath.
     */
    private void reinitializeFileChooser() {
        mFileChooserManager = new FileChooserManager(this, PUTTI_FORMS_IMAGE_DIR);
        mFileChooserManager.reinitialize(mFilePath);
    }

    @Override
    public void downLoadFile(final String urlString, final PFLinkData.ContentType type) {
        String tempFileName = "form";
        if (type == PFLinkData.ContentType.PDF) {
            tempFileName += ".pdf";
        } else if (type == PFLinkData.ContentType.MSWORD) {
            tempFileName += ".doc";
        }
        final String fileName = tempFileName;
        if (getActivity() != null) {
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permissions) {
                    performDownloading(urlString, fileName, type);
                }

                @Override
                public void onDenied(String[] permissions, int[] grantResults) {

                }

                @Override
                public void onShouldShowRationale(String permission) {
                    // Shows the rationale dialog; the download is not started from this path.
                    UIUtils.showPermissionRationaleDialog(getContext(), getContext().getString(R.string.file_permission_rationale));
                }
            });
        }
    }

    /**
     * When the download completes, the file is opened with its content type.
     */
    private void performDownloading(String urlString, String fileName, final PFLinkData.ContentType type) {
        FileUtils.downloadFile(urlString, fileName, new FileUtils.DownloadListener(){
            @Override
            public void onFileDownloaded(File file) {
                openFile(file, type);
            }
        });
    }

    /**
     * getActivity() is checked because the download can finish after the fragment has detached. A
     * ModalActivity host finishes after handing the file to a viewer.
     */
    public void openFile(File file, PFLinkData.ContentType type) {
        if (getActivity() != null) {
            FileUtils.openLocalPDF(getActivity(), file, type);
            if (getActivity() instanceof ModalActivity) {
                getActivity().finish();
            }
        }
    }

    public void showImagePickerDialog(final PFImageRequestPackage fileRequestInfo) {
        // "Choose image" starts the picker with 291 and "Take Photo" with 294, the same request
        // codes that onActivityResult checks.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Select an input")
                .setPositiveButton("Choose image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showImagePicker(291, fileRequestInfo);
                    }
                })
                .setNegativeButton("Take Photo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takeImage(fileRequestInfo);
                    }
                }).create();
        alertDialog.show();
    }

    private void showImagePicker(int chooserType, PFImageRequestPackage imageRequestInfo) {
        // The type, manager and request package are all set before choose(), so onActivityResult
        // finds them when the result returns. If choose() throws, the exception is only printed
        // and mFilePath keeps its previous value.
        mChooserType = chooserType;
        mImageChooserManager = new ImageChooserManager(this, chooserType, PUTTI_FORMS_IMAGE_DIR);
        mRequestInProgress = imageRequestInfo;
        mImageChooserManager.setImageChooserListener(this);
        try {
            mFilePath = mImageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // 291: pick picture, 294: capture picture, 500: pick file
            if (requestCode == 291 || requestCode == 294) {
                if (mImageChooserManager == null) {
                    mImageChooserManager = reinitializeImageChooser(mFilePath);
                }
            } else if (requestCode == 500) {
                if (mFileChooserManager == null) {
                    reinitializeFileChooser();
                }
            }
            // The modal activity's request is not a picker result
            if (requestCode != BaseActivity.REQUEST_MODAL) {
                getPresenter().receivedImagePickerResult(mRequestInProgress, mFilePath, intent);
            }
        } else {
            MCLog.d(TAG, "Image picker failed");
        }
    }

    /**
     * Uses the same flow as choosing an image, with request code 294.
     */
    public void takeImage(PFImageRequestPackage imageRequestInfo) {
        showImagePicker(294, imageRequestInfo);
    }


    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }

    @Override
    public void onError(String s) {
        MCLog.e("TelviVo", "ImageChooseError" + s);
    }

    /**
     * Every lifecycle step goes through the presenter returned here: setView, loadBundle, start,
     * destroy, and picker results.
     */
    protected abstract BaseSubmissionPresenter getPresenter();

    /**
     * Called from initialize before any presenter call in onActivityCreated.
     */
    protected abstract void inject(ActivityComponent component);

    @Override
    public void onStart() {
        super.onStart();
        showToolbars();
        getPresenter().start();
    }

    @Override
    public void onDestroy() {
        getPresenter().destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoadingView() {
        if (emptyPlaceholder.getVisibility() != View.VISIBLE) mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToolbars() {
        toolbar.setVisibility(View.VISIBLE);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void setupToolBar(boolean updateLeftBtn) {
        if (getActivity() instanceof BaseActivity) {
            super.setupToolBar(updateLeftBtn);
        } else {
            updateFragmentToolbar(updateLeftBtn);
        }

        MenuItem reloadIcon = toolbar.getMenu().findItem(R.id.pf_action_reload);
        MenuItem notificationIcon = toolbar.getMenu().findItem(R.id.pf_action_notification);
        if (notificationIcon != null) {
            notificationIcon.setVisible(false);
        }
        // The notification button is only shown on the root screen of the home activity
        if (notificationIcon != null && PFStaticUITheme.hasNotificationBtn && getActivity() instanceof HomeActivity && getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            notificationIcon.setVisible(true);
            TextView txtBadge = (TextView) notificationIcon.getActionView().findViewById(R.id.txt_badge);
            // The badge shows the stored count: 3 gives "3" and stays visible, 0 hides the badge.
            int messageCount = pfService.getNotificationCount(getActivity());
            txtBadge.setText("" + messageCount);
            txtBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        } else if (reloadIcon != null) {
            reloadIcon.setVisible(getPresenter().hasReloadBtn());
        }
    }

    /**
     * The title is always refreshed. The navigation button is rebuilt only when asked to, or when
     * the toolbar has no icon yet.
     */
    private void updateFragmentToolbar(boolean updateLeftBtn) {
        setTitle(title);
        if (updateLeftBtn || toolbar.getNavigationIcon() == null) {
            setNavigationButton();
        }
    }

    /**
     * A host that is not a BaseActivity gets the icon from getNavigationIconRes and a click
     * listener that calls onNavigationButtonClicked. A BaseActivity host keeps the toolbar's
     * existing icon. The icon is then tinted with the left-button colour, or the theme font colour
     * when that is empty.
     */
    private void setNavigationButton() {
        Drawable drawable = getResources().getDrawable(getNavigationIconRes());
        if (toolbar != null) {
            if (!(getActivity() instanceof BaseActivity)) {
                if (drawable != null && shouldApplyColorForNavigationButtonIcon()) {
                    drawable = getResources().getDrawable(getNavigationIconRes());
                }
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNavigationButtonClicked();
                    }
                });
            } else {
                drawable = toolbar.getNavigationIcon();
            }
        }
        if (shouldApplyColorForNavigationButtonIcon()) {
            drawable.setColorFilter(!TextUtils.isEmpty(PFStaticUITheme.navigationBarLeftButtonColor) ? MCUtils.hexToIntColor(PFStaticUITheme.navigationBarLeftButtonColor) : pfService.getTheme().getFontColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Subclasses can return false to leave the navigation icon untinted.
     */
    protected boolean shouldApplyColorForNavigationButtonIcon() {
        return true;
    }

    /**
     * Subclasses override this to use a different navigation icon.
     */
    protected int getNavigationIconRes() {
        return R.drawable.ic_menu;
    }

    /**
     * Default click handling just shows a short toast; subclasses replace it.
     */
    protected void onNavigationButtonClicked() {
        SingleToast.makeText(getContext(), "PuttiForm navigation btn clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public FileUploadArrayAdapter getViewAdapter() {
        return null;
    }

    @Override
    public void restoreTitle() {
        setTitle(title);
    }

    /**
     * The title goes to the first target available: the separate title view, then the activity
     * title on a BaseActivity host, then the toolbar.
     */
    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else if (getActivity() instanceof BaseActivity) {
            getActivity().setTitle(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void openModal(PFLinkData linkData) {
        // A BaseActivity host opens modals itself. Otherwise ModalActivity is started for result
        // REQUEST_MODAL, and a modal host finishes itself so modals replace each other instead of
        // stacking.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openModalActivity(linkData);
        } else {
            Intent intent = ModalActivity.getCallingIntent(getActivity(), linkData);
            startActivityForResult(intent, BaseActivity.REQUEST_MODAL);
            if (getActivity() instanceof ModalActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void dismissModalActivity(Boolean reloadPreviousActivity) {
        // The keyboard is closed before the host is dismissed. A host that is not a BaseActivity
        // returns RESULT_OK with the reloadWebViewFragment flag and then finishes.
        MCUtils.closeSoftKeyboard(getContext(), getView());
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissModalActivity(false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("reloadWebViewFragment", reloadPreviousActivity);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public void startUploadingQueuedForms() {
        FileUploadFragment uploadFragment = (FileUploadFragment) getChildFragmentManager().findFragmentById(R.id.upload_fragment);
        uploadFragment.startQueue();
    }

    @Override
    public void setLoadingMessage(String loadingMessage) {
        mLoadingMessage = loadingMessage;
        if (mLoadingMessage != null && mLoadingMessage.length() > 0) {
            mProgressView.setTitle(mLoadingMessage);
        }
    }

    @Override
    public void setDescriptionText(String descriptionText) {

    }

    @Override
    public void showChat(final PFChatInfo chatInfo) {
        UIUtils.showContactDialog((BaseActivity) getActivity(), chatInfo, new ContactDialogView.ContactDialogListener() {
            @Override
            public void onPhoneCallClicked(String phoneNumber) {
                preparePhoneCall(chatInfo, false);
            }

            @Override
            public void onMessageClicked(PFChatInfo chatInfo) {
                gotoChat(chatInfo);
            }
        });
    }

    /**
     * The name is first and last name joined by a space, for example "Ann" and "Lee" give "Ann
     * Lee". It is passed with both phone and mobile numbers.
     */
    public void preparePhoneCall(PFChatInfo chatInfo, boolean confirmBeforeCall) {
        String name = String.format("%s %s", chatInfo.getContact().getFirst_name(), chatInfo.getContact().getLast_name());
        super.preparePhoneCall(name, chatInfo.getContact().getPhone(), chatInfo.getContact().getMobile(), confirmBeforeCall);
    }

    private void gotoChat(PFChatInfo chatInfo) {
        // The stored message count drops by this chat's unread messages: 5 stored with 2 unread
        // saves 3.
        PFService.saveMessageCount(getActivity(), pfService.getMessageCount(getActivity()) - chatInfo.getUnread_message(), true);
        ((HomeActivity) getActivity()).gotoChat(chatInfo);
    }

    /**
     * Delivered by EventBus while the fragment is registered. It raises the stored notification
     * count by one, for example from 2 to 3, and rebuilds the toolbar so the badge shows the new
     * number.
     */
    public void onEvent(ResultEvent.OnNotificationReceiveEvent event) {
        PFService.saveNotificationCount(getActivity(), pfService.getNotificationCount(getActivity()) + 1);
        setupToolBar(false);
    }

    @Override
    public void setPFOpenAppConductFormRequestProcessed() {
        // Resets the action on the shared open-app request once the conduct form request has been
        // handled.
        PFOpenAppRequest.getInstance().setAction("");
    }

    @Override
    public void showAlert(String message) {
        // Shows the message in a confirm dialog with no listener.
        UIUtils.showConfirmDialog(getContext(), message, null);
    }

    @Override
    public void showEmptyPlaceholder(int imageRes, int textRes) {
        hasShowEmptyView = true;
        emptyPlaceholder.setVisibility(View.VISIBLE);
        ivEmptyPlaceholder.setImageDrawable(getContext().getResources().getDrawable(imageRes));
        if (textRes == R.string.empty_pending_list_description) {
            if (PFOptions.getInstance(getContext().getApplicationContext()).hasOpenCompleteFormsApp) {
                // Make the word "conducting" a link to the forms menu
                txtEmptyPlaceholder.setMovementMethod(LinkMovementMethod.getInstance());
                String str = getContext().getResources().getString(textRes);
                SpannableString ss = new SpannableString(str);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).onEvent(new ResultEvent.RedirectToMenuItemEvent("forms"));
                            ((HomeActivity) getActivity()).replaceDelayedReplaceFragmentImmediately();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(getContext().getResources().getColor(R.color.clickable_text_color));
                    }
                };
                // The span covers 10 characters, the length of "conducting": if the word starts at
                // index 20, the span runs from 20 to 30.
                ss.setSpan(clickableSpan, str.indexOf("conducting"), str.indexOf("conducting") + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtEmptyPlaceholder.setText(ss);
            } else {
                txtEmptyPlaceholder.setText(getContext().getResources().getString(textRes));
            }
        } else {
            txtEmptyPlaceholder.setText(getContext().getResources().getString(textRes));
            hideLoadingView();
        }
    }

    @Override
    public void hideEmptyPlaceholder() {
        hasShowEmptyView = false;
        emptyPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void didSignUp() {
        // Only a modal host acts here: it ends with result code RESULT_RESTART_APP and the restart
        // action in key_action.
        if (getActivity() instanceof ModalActivity) {
            PFOpenAppRequest.getInstance().setActionBackToAppAction(false);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_action", "key_action_restart_app");
            getActivity().setResult(BaseActivity.RESULT_RESTART_APP, returnIntent);
            getActivity().finish();
        }
    }
}
