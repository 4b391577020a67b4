/*
 * Connects ChargeDoneAct's annotated fields and its click handler to views in an inflated layout.
 * bind looks up each required id through the finder, casts the view to the field's type and
 * assigns it onto the target. unbind clears the same fields. bind must run after the target's
 * layout is set, because every lookup is required.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class ChargeDoneAct$$ViewBinder<T extends ChargeDoneAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so the error raised when this
    // id is missing points to both.
    view = finder.findRequiredView(source, R.id.goOnChargeBtn, "field 'goOnChargeBtn' and method 'goOnChargeBtnClick'");
    target.goOnChargeBtn = finder.castView(view, R.id.goOnChargeBtn, "field 'goOnChargeBtn'");
    // The debouncing listener drops rapid repeat clicks before they reach the activity. The
    // clicked view is cast to Button to match the handler's parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goOnChargeBtnClick(
            finder.<Button>castParam(p0, "doClick", 0, "goOnChargeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cardNum, "field 'cardNum'");
    target.cardNum = finder.castView(view, R.id.cardNum, "field 'cardNum'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.coins, "field 'coins'");
    target.coins = finder.castView(view, R.id.coins, "field 'coins'");
    view = finder.findRequiredView(source, R.id.orderNum, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.orderNum, "field 'orderNum'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.slide, "field 'slide'");
    target.slide = finder.castView(view, R.id.slide, "field 'slide'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding references to its views.
   */
  @Override public void unbind(T target) {
    target.goOnChargeBtn = null;
    target.cardNum = null;
    target.money = null;
    target.coins = null;
    target.orderNum = null;
    target.time = null;
    target.date = null;
    target.slide = null;
  }
}
