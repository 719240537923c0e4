package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.view.fragment.FileUploadArrayAdapter;

/**
 * A screen that can submit forms, or the upload panel that shows their progress.
 */
public interface SubmissionViewView {

    Context getContext();

    FragmentActivity getActivity();

    View getView();

    boolean isAdded();

    void showToolbars();

    void showLoadingView();

    void hideLoadingView();

    void setLoadingMessage(String loadingMessage);

    void startUploadingQueuedForms();

    void downLoadFile(String url, PFLinkData.ContentType type);

    void didSignUp();

    void setPFOpenAppConductFormRequestProcessed();

    void showAlert(String message);

    void showChat(PFChatInfo chatInfo);

    void dismissModalActivity(Boolean reloadPreviousActivity);

    void openModal(PFLinkData linkData);

    void showEmptyPlaceholder(int imageRes, int textRes);

    void hideEmptyPlaceholder();

    RecyclerView getRecyclerView();

    FileUploadArrayAdapter getViewAdapter();

    void setDescriptionText(String descriptionText);
}
