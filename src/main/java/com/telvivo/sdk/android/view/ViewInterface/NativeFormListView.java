package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;

import java.util.ArrayList;

public interface NativeFormListView extends SubmissionViewView {

    void onPresenterReady();

    void onFormsLoad(ArrayList<PFWrappedCategoryForm> forms);

    void onFormReady(PFForm form);

    void onFormsLoadError(String message);
}
