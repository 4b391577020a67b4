/*
 * Binds six CoinsLogAdapter fields to views looked up by id in the source, and unbind clears them.
 */
package com.mellelia.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class CoinsLogAdapter$$ViewBinder<T extends CoinsLogAdapter> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the field when an id is missing; castView then
   * converts the found view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.number, "field 'numberTv'");
    target.numberTv = finder.castView(view, R.id.number, "field 'numberTv'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.orderNum, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.orderNum, "field 'orderNum'");
    view = finder.findRequiredView(source, R.id.bgLi, "field 'bgLi'");
    target.bgLi = finder.castView(view, R.id.bgLi, "field 'bgLi'");
  }

  /**
   * Nulls every bound field so the target no longer holds the row views.
   */
  @Override public void unbind(T target) {
    target.date = null;
    target.time = null;
    target.numberTv = null;
    target.type = null;
    target.orderNum = null;
    target.bgLi = null;
  }
}
