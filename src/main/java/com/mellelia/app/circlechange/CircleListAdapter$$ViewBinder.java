/*
 * Butter Knife binder for CircleListAdapter. bind finds each of five required views in the source
 * by id and casts it into the matching adapter field, and unbind sets those same fields back to
 * null.
 */
package com.mellelia.app.circlechange;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class CircleListAdapter$$ViewBinder<T extends CircleListAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the quoted field if the id is not present in
    // the source view.
    view = finder.findRequiredView(source, R.id.item_tv, "field 'shopName'");
    target.shopName = finder.castView(view, R.id.item_tv, "field 'shopName'");
    view = finder.findRequiredView(source, R.id.road, "field 'road'");
    target.road = finder.castView(view, R.id.road, "field 'road'");
    view = finder.findRequiredView(source, R.id.shop_icon, "field 'shopIcon'");
    target.shopIcon = finder.castView(view, R.id.shop_icon, "field 'shopIcon'");
    view = finder.findRequiredView(source, R.id.road_icon, "field 'roadIconOne'");
    target.roadIconOne = finder.castView(view, R.id.road_icon, "field 'roadIconOne'");
    view = finder.findRequiredView(source, R.id.road_icon2, "field 'roadIconTwo'");
    target.roadIconTwo = finder.castView(view, R.id.road_icon2, "field 'roadIconTwo'");
  }

  @Override public void unbind(T target) {
    target.shopName = null;
    target.road = null;
    target.shopIcon = null;
    target.roadIconOne = null;
    target.roadIconTwo = null;
  }
}
