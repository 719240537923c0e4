/*
 * Shows upload items in a horizontal list with a description line, driven by an UploadWebPresenter
 * that receives this fragment as its view. Views are inflated in onCreateView. onActivityCreated
 * then obtains an activity component, injects the fields and wires up the presenter and adapter,
 * so the recycler view must already exist by then. The component comes from the host activity when
 * it offers one; otherwise it is built on the spot from the shared client's app component. Most
 * callbacks required by SubmissionViewView are left empty, and startQueue and showError are the
 * entry points for callers.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PFClient;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerActivityComponent;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.submission.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;

import javax.inject.Inject;

public class FileUploadFragment extends Fragment implements SubmissionViewView {

    private static final String TAG = FileUploadFragment.class.getSimpleName();


    @Inject UploadWebPresenter uploadPresenter;
    @Inject PFSubmissionQueue submissionQueue;

    private TextView mDescriptionTextView;
    private RecyclerView mRecyclerView;
    private FileUploadArrayAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_uploads, container, false);
        mDescriptionTextView = (TextView) root.findViewById(R.id.descTextView);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // A fixed size lets the list skip re-measuring itself when item changes do not alter its
        // own bounds.
        mRecyclerView.setHasFixedSize(true);
        // Items run left to right and are not reversed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(0);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views that initialize touches are already in place.
        ActivityComponent component = getComponent(ActivityComponent.class);
        inject(component);
        this.initialize();
    }

    /**
     * Casts whichever component is available to the requested type, so asking for an unrelated
     * type throws ClassCastException.
     */
    protected <C> C getComponent(Class<C> componentType) {
        C component;
        if(getActivity() instanceof HasComponent) {
            component = componentType.cast(((HasComponent)getActivity()).getComponent());
        } else {
            // This is the fallback when the host activity supplies no component: a fresh activity
            // module with a new spice manager and three null arguments, combined with the app
            // component held by PFClient.
            ActivityModule activityModule = new ActivityModule(new PFSpiceManager(), null, null, null, getContext());
            component = componentType.cast(DaggerActivityComponent.builder()
                    .appComponent(PFClient.sharedClient().getAppComponent())
                    .activityModule(activityModule)
                    .build());
        }
        return component;
    }


    /**
     * Looks up the component again and injects this fragment again. It then gives this fragment to
     * the presenter as its view and builds the adapter from the presenter's current item list.
     */
    private void initialize() {
        ActivityComponent component = getComponent(ActivityComponent.class);
        component.inject(this);
        uploadPresenter.setView(this);
        this.adapter = new FileUploadArrayAdapter(uploadPresenter.getItems());
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void showToolbars() {

    }


    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setLoadingMessage(String loadingMessage) {

    }

    @Override
    public void startUploadingQueuedForms() {

    }

    @Override
    public void downLoadFile(String urlString, PFLinkData.ContentType type) {

    }

    @Override
    public void didSignUp() {

    }

    @Override
    public void setPFOpenAppConductFormRequestProcessed() {

    }

    @Override
    public void showAlert(String message) {

    }

    @Override
    public void showChat(PFChatInfo chatInfo) {

    }

    @Override
    public void dismissModalActivity(Boolean reloadPreviousActivity) {

    }

    @Override
    public void openModal(PFLinkData linkData) {

    }

    @Override
    public void showEmptyPlaceholder(int imageRes, int textRes) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        // Null until onCreateView has run.
        return mRecyclerView;
    }

    @Override
    public FileUploadArrayAdapter getViewAdapter() {
        // Null until initialize has run.
        return adapter;
    }

    @Override
    public void hideEmptyPlaceholder() {

    }


    @Override
    public void setDescriptionText(String descriptionText) {
        // Requires onCreateView to have run, since the text view is assigned only there.
        mDescriptionTextView.setText(descriptionText);
    }

    protected void inject(ActivityComponent component) {
        component.inject(this);
    }


    public void startQueue(){
        // Calls the queue's start hook first, then tells the presenter to begin the submission
        // queue.
        this.uploadPresenter.getSubmissionQueue().callOnStartJavascript();
        this.uploadPresenter.beginSubmissionQueue();
    }


    public void showError(String msgString, String okTitle) {
        // Needs an attached activity as the builder's context. The dialog can be cancelled, is
        // titled "Oops", and its only button just cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msgString);
        builder.setTitle("Oops");
        builder.setCancelable(true);
        builder.setPositiveButton(okTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
