/*
 * Looks up the two buttons of a RegistStepThirdFrag's inflated view by resource id and stores them
 * in its sureBt and completeBt fields, then clears both fields on unbind; findRequiredView throws,
 * naming the quoted field, if an id is absent.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class RegistStepThirdFrag$$ViewBinder<T extends RegistStepThirdFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sureBt, "field 'sureBt'");
    target.sureBt = finder.castView(view, R.id.sureBt, "field 'sureBt'");
    view = finder.findRequiredView(source, R.id.completeBt, "field 'completeBt'");
    target.completeBt = finder.castView(view, R.id.completeBt, "field 'completeBt'");
  }

  @Override public void unbind(T target) {
    target.sureBt = null;
    target.completeBt = null;
  }
}
