/*
 * Fills the six header views of a RegisterAct by resource id: the three step buttons and their
 * three labels. Each lookup uses findRequiredView, so a layout that lacks any of these ids throws,
 * naming the quoted field. Casting then converts each found view to the declared field type.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class RegisterAct$$ViewBinder<T extends RegisterAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btns1, "field 'btns1'");
    target.btns1 = finder.castView(view, R.id.btns1, "field 'btns1'");
    view = finder.findRequiredView(source, R.id.btns2, "field 'btns2'");
    target.btns2 = finder.castView(view, R.id.btns2, "field 'btns2'");
    view = finder.findRequiredView(source, R.id.btns3, "field 'btns3'");
    target.btns3 = finder.castView(view, R.id.btns3, "field 'btns3'");
    view = finder.findRequiredView(source, R.id.textConfirm, "field 'textConfirm'");
    target.textConfirm = finder.castView(view, R.id.textConfirm, "field 'textConfirm'");
    view = finder.findRequiredView(source, R.id.textSetpwd, "field 'textSetpwd'");
    target.textSetpwd = finder.castView(view, R.id.textSetpwd, "field 'textSetpwd'");
    view = finder.findRequiredView(source, R.id.textDone, "field 'textDone'");
    target.textDone = finder.castView(view, R.id.textDone, "field 'textDone'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer refers to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.btns1 = null;
    target.btns2 = null;
    target.btns3 = null;
    target.textConfirm = null;
    target.textSetpwd = null;
    target.textDone = null;
  }
}
