/*
 * Runs the splash screen as the view half of SplashPresenter. The presenter pushes background and
 * logo images, the loading state, retry dialogs for connection, maintenance and asset errors, a
 * download progress dialog, and the final jump to HomeActivity. Setup order matters: onCreateView
 * binds the layout views, and onActivityCreated injects dependencies, hides the host's toolbar and
 * footer, and registers the fragment with the presenter. Only after that does onStart start the
 * presenter. onStop and onDestroy forward to the presenter before the superclass runs, and each
 * retry button calls back into the presenter with the step to repeat.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.presenter.SplashPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SplashView;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.widget.CustomProgressDialog;

import javax.inject.Inject;

public class SplashFragment extends BaseFragment implements SplashView{

    /**
     * Null until initialize runs in onActivityCreated; onStart, onStop and onDestroy all come
     * after that point in the fragment lifecycle.
     */
    @Inject SplashPresenter splashPresenter;
    @Bind(android.R.id.progress) ProgressBar progressBar;
    @Bind(android.R.id.icon) ImageView splashContainer;
    @Bind(android.R.id.icon1) ImageView splashLogo;
    /**
     * Either may be injected as null, so both are checked before being hidden.
     */
    @Inject @Nullable Toolbar toolbar;
    @Inject @Nullable View footerView;

    /**
     * Set and cleared only inside main-looper runnables; null means no dialog is showing, or its
     * creation is still queued.
     */
    private CustomProgressDialog mDownloadProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_splash_view, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();

        if (toolbar != null) toolbar.setVisibility(View.GONE);
        if (footerView != null)footerView.setVisibility(View.GONE);
        // Registering the view last means the presenter only gets a view whose image views and
        // progress bar are already bound.
        splashPresenter.setView(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        splashPresenter.start();
    }

    @Override
    public void onStop() {
        splashPresenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        splashPresenter.destroy();
        super.onDestroy();
    }

    private void initialize(){
        // Fills the @Inject fields from the host activity's ActivityComponent; it must run before
        // splashPresenter is touched.
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void setBackground(Drawable drawable) {
        splashContainer.setImageDrawable(drawable);
    }

    @Override
    public void setLogo(Drawable drawable) {
        splashLogo.setImageDrawable(drawable);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showConnectToInternetAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog
                .setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(getString(R.string.no_data_connection))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Retrying from the no-connection alert goes back to requestMaintenance.
                        splashPresenter.requestMaintenance();
                    }
                });

        alertDialog.show();
    }

    @Override
    public void showMaintenanceErrorDialog(String error) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog
                .setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(error)
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // This retry calls performRequestMaintenanceConfig, unlike the connection
                        // alert, which calls requestMaintenance.
                        splashPresenter.performRequestMaintenanceConfig();
                    }
                });

        alertDialog.show();
    }

    @Override
    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog(final String title){
        // Posting to the main looper lets the presenter call this from a background thread.
        // Creation is deferred, so a setProgressPercent made right after this call returns before
        // the dialog exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(getContext() != null){
                    mDownloadProgressDialog = new CustomProgressDialog(getContext(), title);
                    mDownloadProgressDialog.show();
                    // Starts a new dialog at 0 and "0%" instead of leaving it blank until the
                    // first update.
                    setProgressPercent(0);
                }
            }
        });
    }

    @Override
    public void dismissProgressDialog(){
        // Posted to the same main-looper queue as showProgressDialog, so a dismiss requested after
        // a show runs after it. Clearing the field turns later progress updates into no-ops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDownloadProgressDialog != null) {
                    mDownloadProgressDialog.dismiss();
                    mDownloadProgressDialog = null;
                }
            }
        });
    }

    @Override
    public void setProgressPercent(int downloadPercentage) {
        // No dialog yet while its posted creation is pending, or none when detached.
        if (mDownloadProgressDialog != null) {
            mDownloadProgressDialog.updateProgress(downloadPercentage);
            mDownloadProgressDialog.updateMessage(downloadPercentage + "%");
        }
    }

    @Override
    public void quitApplication() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity in the task to the front and closes the
        // activities above it. The extra is HomeActivity.LOGOUUT_INTENT_FLAG set to true, and
        // finishing the host afterwards removes the splash activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(HomeActivity.LOGOUUT_INTENT_FLAG, true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showAssetDownloadFailedDialog(Throwable e) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog
                .setTitle(R.string.error)
                .setCancelable(false)
                .setMessage(getString(R.string.generic_error))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An AlertDialog button dismisses the dialog by default, so no explicit
                        // dismiss is needed before the download restarts.
                        splashPresenter.startAssetsDownload();
                    }
                });

        alertDialog.show();
    }
}
