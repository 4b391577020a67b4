/*
 * Binds the views of a WHTZeroTestActivity layout to its fields and click methods, and releases
 * them again. bind looks up each of thirteen ids in source, casts each view to its field's type
 * and stores it on target. Two of those views also get click listeners that call back into the
 * activity. unbind sets the same thirteen fields to null, so it belongs after bind, once the views
 * are no longer used.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class WHTZeroTestActivity$$ViewBinder<T extends com.mellelia.app.card.WHTZeroTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field if the id is absent from
    // source, so a layout missing any of these ids stops binding at that step.
    view = finder.findRequiredView(source, R.id.whtHand, "field 'whtHand'");
    target.whtHand = finder.castView(view, R.id.whtHand, "field 'whtHand'");
    view = finder.findRequiredView(source, R.id.whtCard, "field 'whtCard'");
    target.whtCard = finder.castView(view, R.id.whtCard, "field 'whtCard'");
    // The description names both the field and the click method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.possibleReason, "field 'possibleReason' and method 'possibleReasonClick'");
    target.possibleReason = finder.castView(view, R.id.possibleReason, "field 'possibleReason'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so rapid taps
    // reach possibleReasonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.possibleReasonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.showCard, "field 'showCard'");
    target.showCard = finder.castView(view, R.id.showCard, "field 'showCard'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.first, "field 'first'");
    target.first = finder.castView(view, R.id.first, "field 'first'");
    view = finder.findRequiredView(source, R.id.second, "field 'second'");
    target.second = finder.castView(view, R.id.second, "field 'second'");
    view = finder.findRequiredView(source, R.id.third, "field 'third'");
    target.third = finder.castView(view, R.id.third, "field 'third'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.countTv, "field 'countTv'");
    target.countTv = finder.castView(view, R.id.countTv, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    // Same pattern as possibleReason: the view is stored in a field and also forwards clicks to
    // checkFailedBtnClick.
    view = finder.findRequiredView(source, R.id.checkFailedBtn, "field 'checkFailedBtn' and method 'checkFailedBtnClick'");
    target.checkFailedBtn = finder.castView(view, R.id.checkFailedBtn, "field 'checkFailedBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.checkFailedBtnClick();
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.whtHand = null;
    target.whtCard = null;
    target.possibleReason = null;
    target.showCard = null;
    target.progress = null;
    target.first = null;
    target.second = null;
    target.third = null;
    target.title = null;
    target.countTv = null;
    target.backBtn = null;
    target.btn = null;
    target.checkFailedBtn = null;
  }
}
