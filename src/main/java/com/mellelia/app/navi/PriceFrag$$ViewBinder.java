/*
 * Connects a PriceFrag's annotated fields and click handlers to views in an inflated layout, for
 * use by ButterKnife. bind looks up each view by id and casts it into the matching field, or fails
 * if it is missing. It also attaches debounced click listeners that call the fragment's reLoad and
 * changeSite methods. unbind later clears those fields again.
 */
package com.mellelia.app.navi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class PriceFrag$$ViewBinder<T extends PriceFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes the field name as a description, so a missing id fails with a message
    // that names that field.
    view = finder.findRequiredView(source, R.id.panel_layout, "field 'layoutPanel'");
    target.layoutPanel = finder.castView(view, R.id.panel_layout, "field 'layoutPanel'");
    view = finder.findRequiredView(source, R.id.startSite, "field 'startSiteText'");
    target.startSiteText = finder.castView(view, R.id.startSite, "field 'startSiteText'");
    view = finder.findRequiredView(source, R.id.endSiteEdTx, "field 'endSiteText'");
    target.endSiteText = finder.castView(view, R.id.endSiteEdTx, "field 'endSiteText'");
    view = finder.findRequiredView(source, R.id.line_icon_panel, "field 'lineIconPanel'");
    target.lineIconPanel = finder.castView(view, R.id.line_icon_panel, "field 'lineIconPanel'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    // The error layout is both a bound field and a click target, so one lookup serves both and its
    // click reruns the query through reLoad.
    view = finder.findRequiredView(source, R.id.errorLayout, "field 'errorLayout' and method 'reLoad'");
    target.errorLayout = finder.castView(view, R.id.errorLayout, "field 'errorLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reLoad();
      }
    });
    view = finder.findRequiredView(source, R.id.price, "field 'priceAll'");
    target.priceAll = finder.castView(view, R.id.price, "field 'priceAll'");
    view = finder.findRequiredView(source, R.id.transfertimes, "field 'transferTimes'");
    target.transferTimes = finder.castView(view, R.id.transfertimes, "field 'transferTimes'");
    view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    // The swap arrow only carries a click handler and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.change_site_arrow, "method 'changeSite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeSite();
      }
    });
  }

  /**
   * Only the ten bound fields are nulled here; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.layoutPanel = null;
    target.startSiteText = null;
    target.endSiteText = null;
    target.lineIconPanel = null;
    target.radioGroup = null;
    target.errorLayout = null;
    target.priceAll = null;
    target.transferTimes = null;
    target.duration = null;
    target.distance = null;
  }
}
