/*
 * Wires BeansOrderAct's pager and its two tab labels from a view hierarchy. bind looks up each id
 * as a required view and casts it into the matching target field. unbind nulls the same three
 * fields.
 */
package com.mellelia.app.card;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class BeansOrderAct$$ViewBinder<T extends com.mellelia.app.card.BeansOrderAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when this id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.mPageVp, "field 'mPageVp'");
    target.mPageVp = (ViewPager) finder.castView(view, R.id.mPageVp, "field 'mPageVp'");
    view = finder.findRequiredView(source, R.id.notFinishTv, "field 'notFinishTv'");
    target.notFinishTv = (TextView) finder.castView(view, R.id.notFinishTv, "field 'notFinishTv'");
    view = finder.findRequiredView(source, R.id.finishTv, "field 'finishTv'");
    target.finishTv = (TextView) finder.castView(view, R.id.finishTv, "field 'finishTv'");
  }

  @Override public void unbind(T target) {
    target.mPageVp = null;
    target.notFinishTv = null;
    target.finishTv = null;
  }
}
