/*
 * Connects the views of an inflated bind-mobile layout to the fragment's seven widget fields and
 * releases them again. bind looks up each required view by resource id in the given source, casts
 * it to the field's declared type and assigns it. unbind sets the same seven fields back to null,
 * so the fragment keeps no view references after its view is gone.
 */
package com.mellelia.app.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

// Generated code from Butter Knife. Do not modify!
public class BindMobilFrag$$ViewBinder<T extends BindMobilFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout must contain every
    // id used here; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.phoneEdTx, "field 'phoneEdTx'");
    target.phoneEdTx = finder.castView(view, R.id.phoneEdTx, "field 'phoneEdTx'");
    view = finder.findRequiredView(source, R.id.codeEdTx, "field 'codeEdTx'");
    target.codeEdTx = finder.castView(view, R.id.codeEdTx, "field 'codeEdTx'");
    // The errorText field is filled from the errorMobile id, not from an id of the same name.
    view = finder.findRequiredView(source, R.id.errorMobile, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.errorMobile, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.codeError, "field 'codeError'");
    target.codeError = finder.castView(view, R.id.codeError, "field 'codeError'");
    view = finder.findRequiredView(source, R.id.codeBt, "field 'codeBt'");
    target.codeBt = finder.castView(view, R.id.codeBt, "field 'codeBt'");
    view = finder.findRequiredView(source, R.id.phoneBt, "field 'phoneBt'");
    target.phoneBt = finder.castView(view, R.id.phoneBt, "field 'phoneBt'");
    view = finder.findRequiredView(source, R.id.codeLi, "field 'codeLi'");
    target.codeLi = finder.castView(view, R.id.codeLi, "field 'codeLi'");
  }

  @Override public void unbind(T target) {
    target.phoneEdTx = null;
    target.codeEdTx = null;
    target.errorText = null;
    target.codeError = null;
    target.codeBt = null;
    target.phoneBt = null;
    target.codeLi = null;
  }
}
