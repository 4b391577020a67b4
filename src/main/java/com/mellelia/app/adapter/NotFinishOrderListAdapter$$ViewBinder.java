/*
 * Binds the nine row views of the unfinished-order adapter by resource id into its package-visible
 * fields and clears them again on unbind.
 */
package com.mellelia.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class NotFinishOrderListAdapter$$ViewBinder<T extends NotFinishOrderListAdapter> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and then cast to the type of its target field; a
   * missing id raises an error that names the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plusTv, "field 'plusTv'");
    target.plusTv = finder.castView(view, R.id.plusTv, "field 'plusTv'");
    view = finder.findRequiredView(source, R.id.cash, "field 'cash'");
    target.cash = finder.castView(view, R.id.cash, "field 'cash'");
    view = finder.findRequiredView(source, R.id.coins, "field 'coins'");
    target.coins = finder.castView(view, R.id.coins, "field 'coins'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view = finder.findRequiredView(source, R.id.bgLi, "field 'bgLi'");
    target.bgLi = finder.castView(view, R.id.bgLi, "field 'bgLi'");
  }

  /**
   * Nulling the fields releases the target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.plusTv = null;
    target.cash = null;
    target.coins = null;
    target.title = null;
    target.date = null;
    target.time = null;
    target.status = null;
    target.btn = null;
    target.bgLi = null;
  }
}
