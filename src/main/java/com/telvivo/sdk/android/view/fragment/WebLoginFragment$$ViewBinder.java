/*
 * Binds WebLoginFragment's progress view and settings button by platform id. Clicks on the button
 * go to onSettingsClick through a debouncing listener, which drops rapid repeat clicks. unbind
 * clears both fields but leaves the listener on the view.
 */
package com.telvivo.sdk.android.view.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WebLoginFragment$$ViewBinder<T extends WebLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progress'");
    // The field is a plain View, so no cast is needed.
    target.progress = view;
    view = finder.findRequiredView(source, android.R.id.button3, "field 'settingsButton' and method 'onSettingsClick'");
    target.settingsButton = finder.castView(view, android.R.id.button3, "field 'settingsButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSettingsClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.progress = null;
    target.settingsButton = null;
  }
}
