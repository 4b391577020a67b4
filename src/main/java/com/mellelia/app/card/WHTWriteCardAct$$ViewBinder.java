/*
 * Binds each of the activity's thirteen annotated view fields to the view with the matching
 * resource id in the source, casting each one to its declared widget type. It also wires two of
 * those views, possibleReason and writeFailedBtn, to click methods on the target. bind must run
 * after the layout has been set, because every lookup is required. unbind clears the same fields
 * so the activity no longer holds the views.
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

public class WHTWriteCardAct$$ViewBinder<T extends WHTWriteCardAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the quoted description in its message, when the id is absent
    // from the source. castView then checks that the view matches the field's type before the
    // assignment.
    view = finder.findRequiredView(source, R.id.whtHand, "field 'whtHand'");
    target.whtHand = (ImageView) finder.castView(view, R.id.whtHand, "field 'whtHand'");
    view = finder.findRequiredView(source, R.id.whtCard, "field 'whtCard'");
    target.whtCard = (ImageView) finder.castView(view, R.id.whtCard, "field 'whtCard'");
    // The description names both the field and the click method because this single view serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.possibleReason, "field 'possibleReason' and method 'possibleReasonClick'");
    target.possibleReason = (TextView) finder.castView(view, R.id.possibleReason, "field 'possibleReason'");
    // The listener goes on the same view just cast into possibleReason. ButterKnife's debouncing
    // base class drops repeat taps that arrive before the first tap has been handled, and doClick
    // forwards to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.possibleReasonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.showCard, "field 'showCard'");
    target.showCard = (RelativeLayout) finder.castView(view, R.id.showCard, "field 'showCard'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.first, "field 'first'");
    target.first = (TextView) finder.castView(view, R.id.first, "field 'first'");
    view = finder.findRequiredView(source, R.id.second, "field 'second'");
    target.second = (LinearLayout) finder.castView(view, R.id.second, "field 'second'");
    view = finder.findRequiredView(source, R.id.third, "field 'third'");
    target.third = (LinearLayout) finder.castView(view, R.id.third, "field 'third'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.countTv, "field 'countTv'");
    target.countTv = (TextView) finder.castView(view, R.id.countTv, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = (Button) finder.castView(view, R.id.btn, "field 'btn'");
    // This is the second field paired with a click method, so its description also names both
    // bindings.
    view = finder.findRequiredView(source, R.id.writeFailedBtn, "field 'writeFailedBtn' and method 'writeFailedBtnClick'");
    target.writeFailedBtn = (Button) finder.castView(view, R.id.writeFailedBtn, "field 'writeFailedBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.writeFailedBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared here in the same order; the click listeners set in
    // bind stay on their views.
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
    target.writeFailedBtn = null;
  }
}
