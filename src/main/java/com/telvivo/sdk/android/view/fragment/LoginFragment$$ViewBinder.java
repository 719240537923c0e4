/*
 * Connects a LoginFragment to its inflated layout. bind looks up ten views by Android framework
 * ids, stores them in the fragment's fields and attaches click handlers to four buttons; unbind
 * clears those fields again. The ids and field names match the @Bind and @OnClick annotations on
 * LoginFragment, so changing an id there means changing it here as well. bind has to run before
 * the fragment touches any of these fields, and after unbind they are all null.
 */
package com.telvivo.sdk.android.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a layout lacking one of these ids makes
     * binding fail with the quoted description naming the field or method; castView then converts
     * the found View to the field's declared type, such as EditText for emailField.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.title, "field 'loginTitle'");
        target.loginTitle = finder.castView(view, android.R.id.title, "field 'loginTitle'");
        view = finder.findRequiredView(source, android.R.id.progress, "field 'progress'");
        // progress is declared as a plain View, so it is stored without a cast.
        target.progress = view;
        view = finder.findRequiredView(source, android.R.id.text1, "field 'emailField'");
        target.emailField = finder.castView(view, android.R.id.text1, "field 'emailField'");
        view = finder.findRequiredView(source, android.R.id.text2, "field 'passwordField'");
        target.passwordField = finder.castView(view, android.R.id.text2, "field 'passwordField'");
        // The same view is both stored in loginButton and given a click listener, which is why the
        // description names both the field and the method.
        view = finder.findRequiredView(source, android.R.id.button1, "field 'loginButton' and method 'onLoginClick'");
        target.loginButton = finder.castView(view, android.R.id.button1, "field 'loginButton'");
        // The debouncing wrapper ignores repeated clicks arriving in quick succession, so a fast
        // double tap on login yields one onLoginClick call; the other three buttons get the same
        // guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLoginClick(p0);
            }
        });
        view = finder.findRequiredView(source, android.R.id.button2, "field 'forgotPasswordButton' and method 'onForgotPassword'");
        target.forgotPasswordButton = finder.castView(view, android.R.id.button2, "field 'forgotPasswordButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onForgotPassword(p0);
            }
        });
        view = finder.findRequiredView(source, android.R.id.button3, "field 'changeSiteIdButton' and method 'onSettingClick'");
        target.changeSiteIdButton = finder.castView(view, android.R.id.button3, "field 'changeSiteIdButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSettingClick(p0);
            }
        });
        view = finder.findRequiredView(source, android.R.id.icon, "field 'ivLogo'");
        target.ivLogo = finder.castView(view, android.R.id.icon, "field 'ivLogo'");
        view = finder.findRequiredView(source, android.R.id.closeButton, "field 'versionButton' and method 'onVersionNumberClick'");
        target.versionButton = finder.castView(view, android.R.id.closeButton, "field 'versionButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onVersionNumberClick(p0);
            }
        });
        view = finder.findRequiredView(source, android.R.id.checkbox, "field 'rememberMeCheck'");
        target.rememberMeCheck = finder.castView(view, android.R.id.checkbox, "field 'rememberMeCheck'");
    }

    /**
     * Clearing every field lets the fragment drop its references to the view hierarchy once the
     * view is gone; the listeners set in bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.loginTitle = null;
        target.progress = null;
        target.emailField = null;
        target.passwordField = null;
        target.loginButton = null;
        target.forgotPasswordButton = null;
        target.changeSiteIdButton = null;
        target.ivLogo = null;
        target.versionButton = null;
        target.rememberMeCheck = null;
    }
}
