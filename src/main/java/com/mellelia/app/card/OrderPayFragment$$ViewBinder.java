/*
 * Connects an OrderPayFragment's fields and click handlers to the views of its inflated layout.
 * bind looks up each required view by id in source, casts it into the matching field and puts
 * debounced click listeners on two of them: zfb taps call pay(View), and closeIbtn taps call
 * closeIbtnClick(). unbind sets the same seven fields back to null.
 */
package com.mellelia.app.card;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class OrderPayFragment$$ViewBinder<T extends OrderPayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, rather than returning null; the
    // description string names the field in that error.
    view = finder.findRequiredView(source, R.id.progressLi, "field 'progressLi'");
    target.progressLi = finder.castView(view, R.id.progressLi, "field 'progressLi'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.btnsLi, "field 'btnsLi'");
    target.btnsLi = finder.castView(view, R.id.btnsLi, "field 'btnsLi'");
    view = finder.findRequiredView(source, R.id.wx, "field 'wx'");
    target.wx = finder.castView(view, R.id.wx, "field 'wx'");
    view = finder.findRequiredView(source, R.id.zfb, "field 'zfb' and method 'pay'");
    target.zfb = finder.castView(view, R.id.zfb, "field 'zfb'");
    // The listener is attached to the view just fetched for zfb, so it must be set before view is
    // reassigned by the next lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.pay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.closeIbtn, "field 'closeIbtn' and method 'closeIbtnClick'");
    target.closeIbtn = finder.castView(view, R.id.closeIbtn, "field 'closeIbtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.closeIbtnClick();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.progressLi = null;
    target.tips = null;
    target.btnsLi = null;
    target.wx = null;
    target.zfb = null;
    target.cancel = null;
    target.closeIbtn = null;
  }
}
