/*
 * Wires SplashFragment's three views after its layout is inflated. bind looks each one up by
 * platform id and casts it to its field type, failing if any is missing. unbind nulls the same
 * three fields so the fragment keeps no views.
 */
package com.telvivo.sdk.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class SplashFragment$$ViewBinder<T extends SplashFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is absent or has the
    // wrong type.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, android.R.id.icon, "field 'splashContainer'");
    target.splashContainer = finder.castView(view, android.R.id.icon, "field 'splashContainer'");
    view = finder.findRequiredView(source, android.R.id.icon1, "field 'splashLogo'");
    target.splashLogo = finder.castView(view, android.R.id.icon1, "field 'splashLogo'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.splashContainer = null;
    target.splashLogo = null;
  }
}
