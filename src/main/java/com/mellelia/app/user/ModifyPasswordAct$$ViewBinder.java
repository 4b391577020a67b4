/*
 * Connects ModifyPasswordAct's three error TextViews to the views with matching ids through
 * ButterKnife's finder, and sets them back to null on unbind. Each lookup is required, so a layout
 * that lacks one of these ids fails during bind instead of leaving a field null.
 */
package com.mellelia.app.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class ModifyPasswordAct$$ViewBinder<T extends com.mellelia.app.user.ModifyPasswordAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.errorText, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.errorText_two, "field 'errorTextTwo'");
    target.errorTextTwo = finder.castView(view, R.id.errorText_two, "field 'errorTextTwo'");
    view = finder.findRequiredView(source, R.id.errorText_three, "field 'errorTextThree'");
    target.errorTextThree = finder.castView(view, R.id.errorText_three, "field 'errorTextThree'");
  }

  @Override public void unbind(T target) {
    target.errorText = null;
    target.errorTextTwo = null;
    target.errorTextThree = null;
  }
}
