/*
 * Connects ThirdPartLoginAct to its layout: bind looks up each required view by resource id, casts
 * it into the matching package-visible field of the activity, and attaches debounced click
 * listeners that forward to the activity's handler methods. unbind clears the stored view fields
 * so the binder no longer leaves views referenced from the activity.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;
import com.mellelia.app.util.CircleImageView;

public class ThirdPartLoginAct$$ViewBinder<T extends ThirdPartLoginAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder searches source for each id. The quoted description names the field or method, so a
   * missing view can be reported against it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headImg, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.headImg, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.nickNameTx, "field 'nickNameTx'");
    target.nickNameTx = finder.castView(view, R.id.nickNameTx, "field 'nickNameTx'");
    view = finder.findRequiredView(source, R.id.pwdEdTx, "field 'pwdEdTx'");
    target.pwdEdTx = finder.castView(view, R.id.pwdEdTx, "field 'pwdEdTx'");
    // The description names the field pwdagain, while the view id is pwdagainEdTx; the two names
    // need not match.
    view = finder.findRequiredView(source, R.id.pwdagainEdTx, "field 'pwdagain'");
    target.pwdagain = finder.castView(view, R.id.pwdagainEdTx, "field 'pwdagain'");
    view = finder.findRequiredView(source, R.id.phoneEdTx, "field 'phone'");
    target.phone = finder.castView(view, R.id.phoneEdTx, "field 'phone'");
    // One lookup serves both the codeBtn field and the click wiring, so the stored view is the
    // same one that is listened to.
    view = finder.findRequiredView(source, R.id.codeBt, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = finder.castView(view, R.id.codeBt, "field 'codeBtn'");
    // The debouncing listener lets one click through when taps come in quick succession, then
    // calls the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.codeEdTx, "field 'codeEd'");
    target.codeEd = finder.castView(view, R.id.codeEdTx, "field 'codeEd'");
    view = finder.findRequiredView(source, R.id.nick, "field 'niCk'");
    target.niCk = finder.castView(view, R.id.nick, "field 'niCk'");
    view = finder.findRequiredView(source, R.id.codeerror, "field 'codeError'");
    target.codeError = finder.castView(view, R.id.codeerror, "field 'codeError'");
    view = finder.findRequiredView(source, R.id.pswErrorAgain, "field 'pswAgain'");
    target.pswAgain = finder.castView(view, R.id.pswErrorAgain, "field 'pswAgain'");
    // The btn and back_btn views only get listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.btn, "method 'onBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClickBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBackBtn(p0);
      }
    });
  }

  /**
   * Only the ten view fields are nulled. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.headImg = null;
    target.nickNameTx = null;
    target.pwdEdTx = null;
    target.pwdagain = null;
    target.phone = null;
    target.codeBtn = null;
    target.codeEd = null;
    target.niCk = null;
    target.codeError = null;
    target.pswAgain = null;
  }
}
