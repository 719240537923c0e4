/*
 * Binds SiteIdFragment's views and click handlers from a root view, and clears the references
 * again on unbind. Each field is looked up by a platform android.R.id and cast to its declared
 * type. The three buttons get click listeners that forward to the fragment's handler methods.
 */
package com.telvivo.sdk.android.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SiteIdFragment$$ViewBinder<T extends SiteIdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so the layout must contain all seven ids.
    view = finder.findRequiredView(source, android.R.id.title, "field 'title'");
    target.title = finder.castView(view, android.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progress'");
    // progress is typed as a plain View, so no cast is needed.
    target.progress = view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'siteIdField'");
    target.siteIdField = finder.castView(view, android.R.id.text1, "field 'siteIdField'");
    view = finder.findRequiredView(source, android.R.id.text2, "field 'hostUrlField'");
    target.hostUrlField = finder.castView(view, android.R.id.text2, "field 'hostUrlField'");
    view = finder.findRequiredView(source, android.R.id.button1, "field 'okButton' and method 'onSetIdClick'");
    target.okButton = finder.castView(view, android.R.id.button1, "field 'okButton'");
    // DebouncingOnClickListener ignores clicks arriving back to back within the same frame. It
    // then calls doClick, which passes the clicked view to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetIdClick(p0);
      }
    });
    view = finder.findRequiredView(source, android.R.id.button2, "field 'cancelButton' and method 'onCancel'");
    target.cancelButton = finder.castView(view, android.R.id.button2, "field 'cancelButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = finder.findRequiredView(source, android.R.id.closeButton, "field 'versionButton' and method 'onVersionNumberClick'");
    target.versionButton = finder.castView(view, android.R.id.closeButton, "field 'versionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVersionNumberClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.progress = null;
    target.siteIdField = null;
    target.hostUrlField = null;
    target.okButton = null;
    target.cancelButton = null;
    target.versionButton = null;
  }
}
