/*
 * Fills the six view fields of a LoginAct from a layout source and clears them again; bind must
 * run before those fields are used, and after unbind they are null.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class LoginAct$$ViewBinder<T extends com.mellelia.app.login.LoginAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView looks up the id in source and castView converts the view to the field's
   * type; the quoted field name labels the error raised when a view is missing or has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleToolbar, "field 'titleToolbar'");
    target.titleToolbar = finder.castView(view, R.id.titleToolbar, "field 'titleToolbar'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.back_area, "field 'backArea'");
    target.backArea = finder.castView(view, R.id.back_area, "field 'backArea'");
    view = finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.errorText, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.weixinBt, "field 'weixinBt'");
    target.weixinBt = finder.castView(view, R.id.weixinBt, "field 'weixinBt'");
    view = finder.findRequiredView(source, R.id.weiboBt, "field 'weiboBt'");
    target.weiboBt = finder.castView(view, R.id.weiboBt, "field 'weiboBt'");
  }

  /**
   * Nulls every bound field so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.titleToolbar = null;
    target.titleText = null;
    target.backArea = null;
    target.errorText = null;
    target.weixinBt = null;
    target.weiboBt = null;
  }
}
