/*
 * Binds the fragment's list view and pull-to-refresh container from a layout source into its
 * fields through ButterKnife's Finder, and nulls both fields again on unbind.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.util.RefreshableView;

public class NotFinishOrderFrag$$ViewBinder<T extends NotFinishOrderFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent from source,
    // so a layout without either view is caught at bind time.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refreshable_view, "field 'refreshableView'");
    target.refreshableView = finder.castView(view, R.id.refreshable_view, "field 'refreshableView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshableView = null;
  }
}
