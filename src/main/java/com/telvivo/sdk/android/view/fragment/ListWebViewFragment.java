/*
 * Web-view fragment that lists either forms or pending submissions, depending on which factory
 * method builds it. Each factory creates the requested subclass and stores the page name, content
 * type, category, title and, for forms, a public-only flag in its arguments. A ListWebPresenter
 * does the loading: reload asks it to prepare the forms, and the category it holds is saved with
 * the instance state. The fragment subscribes to the default EventBus in onCreate and unsubscribes
 * in onDestroy. In between, it passes login changes and background submissions to the presenter.
 */
package com.telvivo.sdk.android.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.PFClient;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.ListWebPresenter;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class ListWebViewFragment extends BaseWebViewFragment  {

    public static final String KEY_CATEGORY_ID  = "key_categoryID";
    public static final String KEY_PUBLIC_FORM_ONLY  = "key_publicFormOnly";

    @Inject
    ListWebPresenter webPresenter;

    public static Fragment newFormsListInstance(Class<? extends ListWebViewFragment> instanceClass,
                                                String categoryID, boolean publicFormOnly,
                                                @Nullable String customTitle, @IdRes int toolbarRes,
                                                @IdRes @Nullable int titleViewRes) {
        // A missing or non-numeric category keeps CATEGORY_ID_UNDEFINE. For example, "12" becomes
        // 12, while "abc" or "" stays undefined because the parse error is swallowed.
        int realCategoryID = ListWebPresenter.CATEGORY_ID_UNDEFINE;
        if (!TextUtils.isEmpty(categoryID)) {
            try {
                realCategoryID = Integer.parseInt(categoryID);
            } catch (NumberFormatException e) {

            }
        }
        Fragment fragment = getInstance(instanceClass);
        Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "forms_list.html", PFLinkData.ContentType.FORM_LISTING);
        args.putInt(KEY_CATEGORY_ID, realCategoryID);
        // The title can stay null or empty when no custom title is given and the cached menu has
        // no "forms" entry.
        args.putString("extra_title", getTitle(customTitle));
        args.putBoolean(KEY_PUBLIC_FORM_ONLY, publicFormOnly);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newPendingListInstance(Class<? extends ListWebViewFragment> instanceClass,
                                                  @IdRes int toolbarRes, @IdRes @Nullable int titleViewRes) {
        Fragment fragment = getInstance(instanceClass);
        Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "pending_submissions_list.html", PFLinkData.ContentType.FORM_PENDING_SUBMISSION);
        args.putInt(KEY_CATEGORY_ID, ListWebPresenter.CATEGORY_ID_UNDEFINE);
        // "pending" is not empty, so getTitle returns it unchanged and never looks at the menu.
        args.putString("extra_title", getTitle("pending"));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the cached menu only when customTitle is null or empty, taking the title of the first
     * submenu keyed "forms". The labeled break leaves both loops at that first match.
     */
    private static String getTitle(String customTitle) {
        String title = customTitle;
        if (TextUtils.isEmpty(title)) {
            GetMenusResponse menusResponse = PFMenuProvider.getInstance(PFClient.sharedClient().getAppComponent()).getCachedMenu();
            if (menusResponse != null) {
                menus:
                for (PFMenu menu : menusResponse.menus) {
                    for (PFSubmenu submenu : menu.submenus) {
                        if (submenu.key.equals("forms")) {
                            title = submenu.title;
                            break menus;
                        }
                    }
                }
            }
        }
        return title;
    }
    /**
     * The subclass needs an accessible no-argument constructor. On either reflection failure the
     * stack trace is printed and null is returned.
     */
    public static Fragment getInstance(Class<? extends ListWebViewFragment> instanceClass) {
        try {
            return instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's current category under the same key the factory methods use in the
        // arguments.
        outState.putInt(KEY_CATEGORY_ID, this.webPresenter.getCategoryID());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips registration when this instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void reload() {
        // Clears the pull-to-refresh spinner at once and refreshes by asking the presenter to
        // prepare the forms again.
        swipeRefreshLayout.setRefreshing(false);
        webPresenter.prepareForms();
    }

    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        // Only login changes for which getFromPending is true reach the presenter.
        if (event.getFromPending()) {
            webPresenter.loginSuccess();
        }
    }

    public void onEvent(ResultEvent.OnBackgroundFormSubmitted event) {
        // Every background submission event is forwarded, with no filtering.
        webPresenter.onBackgroundFormSubmitted();
    }
}
