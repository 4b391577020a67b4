/*
 * Attaches the views of the inflated step-one registration layout to the fragment's
 * package-visible fields, and detaches them again. bind looks up each id inside source and casts
 * the view to the field's type. unbind nulls the same eleven fields, so the fragment holds no
 * views once it is unbound.
 */
package com.mellelia.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.common.ResizeLayout;

public class RegistStepOneFrag$$ViewBinder<T extends RegistStepOneFrag> implements ButterKnife.ViewBinder<T> {
  /**
   * With ButterKnife's Finder, findRequiredView fails when the id is missing from source, so every
   * one of these views must exist in the layout. The quoted field name is used only in the error
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.phoneEdTx, "field 'phoneEdTx'");
    target.phoneEdTx = finder.castView(view, R.id.phoneEdTx, "field 'phoneEdTx'");
    // The layout id is spelled texterror, but it fills the field textError, so a rename must
    // change both sides separately.
    view = finder.findRequiredView(source, R.id.texterror, "field 'textError'");
    target.textError = finder.castView(view, R.id.texterror, "field 'textError'");
    view = finder.findRequiredView(source, R.id.codeError, "field 'codeError'");
    target.codeError = finder.castView(view, R.id.codeError, "field 'codeError'");
    view = finder.findRequiredView(source, R.id.codeEdTx, "field 'codeEdTx'");
    target.codeEdTx = finder.castView(view, R.id.codeEdTx, "field 'codeEdTx'");
    view = finder.findRequiredView(source, R.id.codeBt, "field 'codeBt'");
    target.codeBt = finder.castView(view, R.id.codeBt, "field 'codeBt'");
    view = finder.findRequiredView(source, R.id.phoneBt, "field 'phoneBt'");
    target.phoneBt = finder.castView(view, R.id.phoneBt, "field 'phoneBt'");
    view = finder.findRequiredView(source, R.id.codePane, "field 'codePane'");
    target.codePane = finder.castView(view, R.id.codePane, "field 'codePane'");
    view = finder.findRequiredView(source, R.id.agreementText, "field 'agreementText'");
    target.agreementText = finder.castView(view, R.id.agreementText, "field 'agreementText'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = finder.castView(view, R.id.scroll, "field 'scroll'");
    view = finder.findRequiredView(source, R.id.resizeLayout, "field 'resizeLayout'");
    target.resizeLayout = finder.castView(view, R.id.resizeLayout, "field 'resizeLayout'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order. Any field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.phoneEdTx = null;
    target.textError = null;
    target.codeError = null;
    target.codeEdTx = null;
    target.codeBt = null;
    target.phoneBt = null;
    target.codePane = null;
    target.agreementText = null;
    target.scroll = null;
    target.resizeLayout = null;
  }
}
