/*
 * Assigns CardInfoAct's cover and doubleClickLi layouts from the view hierarchy, failing if either
 * id is missing, and nulls both on unbind; their touch and click handling is attached by the
 * activity itself.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class CardInfoAct$$ViewBinder<T extends com.mellelia.app.card.CardInfoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = (LinearLayout) finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.doubleClickLi, "field 'doubleClickLi'");
    target.doubleClickLi = (LinearLayout) finder.castView(view, R.id.doubleClickLi, "field 'doubleClickLi'");
  }

  @Override public void unbind(T target) {
    target.cover = null;
    target.doubleClickLi = null;
  }
}
