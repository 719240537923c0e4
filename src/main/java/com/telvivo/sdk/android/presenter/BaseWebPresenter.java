/*
 * Presenter for a web view screen: loadBundle reads the landing url and content type and loads the
 * page, first starting a file download when a print is requested for non-PDF content. Link taps go
 * to openLink, which sends PDF-host urls to a download, matches other urls against the url schemes
 * and hands the parsed link action to the view, the sign-up flow or the online-edit request.
 * Scripts given to loadScript are queued while a page loads and run by pageFinishedLoading once an
 * http or file page finishes. setView must come before loadBundle, openLink or the page callbacks,
 * since they all use mWebView.
 */
package com.telvivo.sdk.android.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.Toast;

import com.moacreative.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BaseWebPresenter extends BaseSubmissionPresenter {

    private final static String TAG = BaseWebPresenter.class.getSimpleName();

    /**
     * Time and url of the last tapped link, kept so a second tap on the same url within 1000 ms
     * can be recognised.
     */
    private long mLoadedUrlClickTime;
    private String mLoadedUrl;

    /**
     * Starts true, so any script sent before the first http or file page finishes is queued rather
     * than run.
     */
    private boolean mIsLoading = true;
    /**
     * Scripts waiting for the current page; run in insertion order and emptied by
     * loadDeferredScripts.
     */
    private final List<String> mDeferJavascript = new ArrayList<>();
    WebViewView mWebView;
    private String landingUrl;

    @Inject
    public BaseWebPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue queue, PFSubmissionHandler handler, PFOptions options) {
        super(service, fileService, spiceManager, queue, handler, options);

    }

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * Returns false only when the url is not a repeat, holds no PDF host prefix and matches no url
     * scheme; every other path returns true.
     */
    public boolean openLink(String urlStr) {

        boolean shouldOpen;
        if (!urlStr.contains("questionId") && mLoadedUrl != null && mLoadedUrl.equals(urlStr) && (System.currentTimeMillis() - mLoadedUrlClickTime <= 1000)) {

            // Ignore a repeated tap on the same link within a second.
            mLoadedUrl = null;
            shouldOpen = true;
        } else {
            mLoadedUrl = urlStr;
            mLoadedUrlClickTime = System.currentTimeMillis();
            // A plain substring test, done before scheme matching, so a PDF url that also fits a
            // scheme is downloaded, not dispatched.
            if (urlStr.contains(pfService.getOptions().getPdfHostPrefix())) {
                mWebView.showLoadingView();
                downloadFile(urlStr, mContentType);
                shouldOpen = true;
            } else {


                PFUrlScheme scheme = PFService.getScheme(mUrlSchemes, urlStr);
                if (scheme == null) {
                    shouldOpen = false;
                } else {
                    shouldOpen = true;
                    PFLinkData linkData = PFService.parseUrl(scheme, urlStr);
                    // A scheme match whose url cannot be parsed is only logged, yet still returns
                    // true.
                    if (linkData == null) {
                        MCLog.d(TAG, "open link" + scheme.action);
                    } else {
                        PFUrlScheme.LinkAction actionType = scheme.getLinkActionType();
                        switch (actionType) {
                            case ALERT:
                                mWebView.showAlert(linkData.message);
                                break;
                            case OPENMODAL:
                                mWebView.openModal(linkData);
                                break;
                            case CLOSEMODAL:
                                mWebView.dismissModalActivity(false);
                                break;
                            case SHOW_CHAT:
                                mWebView.showChat(linkData.chat_info);
                                break;
                            case DID_SIGN_UP:
                                didSignUp(linkData);
                                break;
                            default:
                                // Every action not listed above goes through handleSchemeAction,
                                // which is package-private so a same-package subclass can override
                                // it.
                                handleSchemeAction(scheme.getLinkActionType(), linkData);
                                break;

                        }
                    }
                }

            }

        }

        return shouldOpen;


    }

    /**
     * Expects linkData.loginAPIResponse to be non-null. The username, site ID and user ID are all
     * set before checkIsLoggedIn and storeOfflineUser run, and the view is told last.
     */
    private void didSignUp(PFLinkData linkData) {
        pfService.saveLatestLoginUsername(mWebView.getContext(), linkData.loginAPIResponse.userEmail);
        // The site ID is set to the first company listed, if any.
        if (linkData.loginAPIResponse.companyList != null && linkData.loginAPIResponse.companyList.size() > 0) {
            pfService.getOptions().setSiteID(linkData.loginAPIResponse.companyList.get(0));
        }

        PFService.userID = linkData.loginAPIResponse.userId;
        PFOpenAppRequest.getInstance().setUserId(linkData.loginAPIResponse.userId);

        pfService.checkIsLoggedIn();
        pfFileService.storeOfflineUser();
        mWebView.didSignUp();
    }

    /**
     * Only ONLINEEDIT does anything here; every other action is ignored.
     */
    void handleSchemeAction(PFUrlScheme.LinkAction actionType, PFLinkData linkData) {


        switch (actionType) {
            case ONLINEEDIT:
                retrieveOnlineSubmissionInfo(linkData);
                break;
            default:
                break;
        }

    }


    /**
     * The script needs up to three placeholders, filled as formId, iconPath, formId. For example,
     * "u(%s,%s,%s)" with "f1" and "i.png" gives "u(f1,i.png,f1)". A fourth placeholder throws
     * MissingFormatArgumentException.
     */
    String getUpdateIconScriptForScript(String script,  String formId, String iconPath) {

        return String.format(script, formId, iconPath, formId);
    }


    @Override
    public void loadScript(String script) {
        // While loading, null and empty scripts are queued too; loadDeferredScripts skips them
        // when it flushes.
        if (mIsLoading) {
            mDeferJavascript.add(script);
        } else if (script != null && script.length() > 0) {
            mWebView.loadJavaScript(script);
        } else {
            MCLog.d(TAG, "script was null");
        }
    }


    public WebViewView getWebView() {
        return mWebView;
    }

    @Override
    public void loadBundle(Bundle extra) {
        super.loadBundle(extra);
        // For content types other than pending submissions and form listings, the message passed
        // is null.
        mWebView.setLoadingMessage(getLoadingMessage(mContentType));

        landingUrl = extra.getString("url");

        if (mContentType.equals(PFLinkData.ContentType.HTML)) {
            loadUrl(landingUrl);
        } else {
            // For a non-HTML page with "need_print" set and content that is not PDF, the file is
            // downloaded with the "content_type" extra rather than mContentType, and the url is
            // still loaded afterwards.
            if (extra.getBoolean("need_print", false) && !mContentType.equals(PFLinkData.ContentType.PDF)) {
                downloadFile(landingUrl, (PFLinkData.ContentType) extra.getSerializable("content_type"));
            }
            loadUrl(landingUrl);
        }
    }


    @Override
    public void setView(@NonNull SubmissionViewView view) {
        super.setView(view);
        // The view must implement WebViewView, or this cast throws ClassCastException.
        mWebView = (WebViewView)view;
        initialize();
    }

    void loadUrl(String url) {

        // An http(s) url without "signup", opened while online with no login cookie, posts
        // AttachLoginEvent and is not loaded. Offline, or with a cookie, the url loads at once.
        if (url.startsWith("http") && !url.contains("signup") && PFService.isOnline(mWebView.getContext()) && !pfService.hasLoginCookie()) {
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
        } else {
            mWebView.loadUrl(url);
        }

    }

    public void pageStartedLoading(WebView view, String url, Bitmap bitmap) {
        mWebView.showLoadingView();
        // Other schemes still show the loading view but leave mIsLoading alone, so queued scripts
        // keep waiting.
        if (url.startsWith("http") || url.startsWith("file://")) {
            mIsLoading = true;
        }

    }

    public void pageFinishedLoading(WebView view, String url) {
        // about:blank is ignored entirely, so the loading view stays up and scripts stay queued.
        if (!url.equals("about:blank")) {
            // PDF content keeps the loading view showing after the page finishes.
            if (!mContentType.equals(PFLinkData.ContentType.PDF)) {
                mWebView.hideLoadingView();
            }
            if (url.startsWith("http") || url.startsWith("file://")) {
                mIsLoading = false;
                loadDeferredScripts();
            }
        }


    }


    private void loadDeferredScripts() {
        if (!mIsLoading) {
            for (String javascript : mDeferJavascript) {
                if (javascript != null && javascript.length() >= 1) {
                    MCLog.d(TAG, javascript);
                    mWebView.loadJavaScript(javascript);
                } else {
                    MCLog.d(TAG, "tried to run empty java script");
                }
            }
            // Cleared after the loop, so each queued script runs at most once.
            mDeferJavascript.clear();
        }
    }

    /**
     * Downloads the file at the given url.
     *
     * @param urlString   the url
     * @param contentType the content type
     */
    private void downloadFile( String urlString, final PFLinkData.ContentType contentType) {

        mWebView.downLoadFile(urlString, contentType);
    }


    String getLoadingMessage(PFLinkData.ContentType contentType) {




        String loadingMessage = null;

        switch (contentType) {
            case FORM_PENDING_SUBMISSION:
                loadingMessage = mWebView.getContext().getString(R.string.loading_pending_submissions);
                break;
            case FORM_LISTING:
                loadingMessage = mWebView.getContext().getString(R.string.loading_forms);
                break;
            default:
                break;
        }

        return loadingMessage;
    }


    private void retrieveOnlineSubmissionInfo(final PFLinkData linkData) {

        // Each path of the listener below hides this loading view again.
        mWebView.showLoadingView();

        pfSpiceManager.performRequest(pfService.getOfflineEditRequest(linkData.submissionID), new RequestListener<PFOnlineEditResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                MCLog.d(TAG, "request fail");
                mWebView.hideLoadingView();
                SingleToast.makeText(mWebView.getContext(), mWebView.getContext().getString(R.string.online_edit_failed), Toast.LENGTH_LONG ).show();
            }

            @Override
            public void onRequestSuccess(PFOnlineEditResponse pfOnlineEditResponse) {
                mWebView.hideLoadingView();
                // On success the answers and questions are stored before completionUrl is opened
                // through openLink, which may dispatch another scheme action. A response that is
                // not a success is only logged, with no toast.
                if(pfOnlineEditResponse.isSuccess()){

                    pfFileService.storeFormAnswersAndFormQuestionsData(linkData.formID, linkData.submissionID, pfOnlineEditResponse);
                    openLink(linkData.completionUrl);
                }else{
                    MCLog.d(TAG, "request error");
                }
            }
        });


    }

    @Override
    public boolean hasReloadBtn() {
        // Only an http or https landing url offers reload; a null url or a file url does not.
        return landingUrl != null && landingUrl.startsWith("http");
    }
}
