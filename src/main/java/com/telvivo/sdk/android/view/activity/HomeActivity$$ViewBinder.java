/*
 * Copies two views into HomeActivity's bound fields: bind looks up the views with ids text1 and
 * icon1 in source, requires each of them, and casts them into userIdLabel and userAvatarView.
 * unbind sets both fields back to null.
 */
package com.telvivo.sdk.android.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the view is absent, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, android.R.id.text1, "field 'userIdLabel'");
    target.userIdLabel = finder.castView(view, android.R.id.text1, "field 'userIdLabel'");
    view = finder.findRequiredView(source, android.R.id.icon1, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, android.R.id.icon1, "field 'userAvatarView'");
  }

  @Override public void unbind(T target) {
    target.userIdLabel = null;
    target.userAvatarView = null;
  }
}
