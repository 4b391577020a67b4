/*
 * Attaches the five password-step views of the inflated layout to the fragment's fields, and nulls
 * the same five in unbind. As with ButterKnife's Finder, a missing id makes bind fail with the
 * quoted field name.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class RegistStepSecondFrag$$ViewBinder<T extends RegistStepSecondFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pwdEdTx, "field 'pwdEdTx'");
    target.pwdEdTx = finder.castView(view, R.id.pwdEdTx, "field 'pwdEdTx'");
    view = finder.findRequiredView(source, R.id.pwdAgainEdTx, "field 'pwdAgainEdTx'");
    target.pwdAgainEdTx = finder.castView(view, R.id.pwdAgainEdTx, "field 'pwdAgainEdTx'");
    view = finder.findRequiredView(source, R.id.sureBt, "field 'sureBt'");
    target.sureBt = finder.castView(view, R.id.sureBt, "field 'sureBt'");
    // Layout ids errortext and errortext2 fill the fields errorText and errorTextAgain, so these
    // names do not match each other.
    view = finder.findRequiredView(source, R.id.errortext, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.errortext, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.errortext2, "field 'errorTextAgain'");
    target.errorTextAgain = finder.castView(view, R.id.errortext2, "field 'errorTextAgain'");
  }

  @Override public void unbind(T target) {
    target.pwdEdTx = null;
    target.pwdAgainEdTx = null;
    target.sureBt = null;
    target.errorText = null;
    target.errorTextAgain = null;
  }
}
