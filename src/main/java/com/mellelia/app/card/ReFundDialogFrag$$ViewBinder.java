/*
 * Connects a ReFundDialogFrag to its layout: bind looks up editText, sureBtn and cancelBtn by id
 * and casts each into its field. Debounced listeners forward taps on sureBtn to sureBtnClick() and
 * taps on cancelBtn to cancelBtnClick(). unbind nulls the three fields.
 */
package com.mellelia.app.card;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class ReFundDialogFrag$$ViewBinder<T extends ReFundDialogFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.sureBtn, "field 'sureBtn' and method 'sureBtnClick'");
    target.sureBtn = finder.castView(view, R.id.sureBtn, "field 'sureBtn'");
    // The listener must be set on view before view is reused for cancelBtn below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.sureBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelBtnClick'");
    target.cancelBtn = finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.cancelBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.editText = null;
    target.sureBtn = null;
    target.cancelBtn = null;
  }
}
