/*
 * Looks up the fragment's list view and pull-to-refresh container in the given source by id, casts
 * them and stores them in its fields; findRequiredView fails, naming the quoted field, when an id
 * is absent.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.util.RefreshableView;

public class FinishOrderFrag$$ViewBinder<T extends FinishOrderFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refreshable_view2, "field 'refreshableView'");
    target.refreshableView = finder.castView(view, R.id.refreshable_view2, "field 'refreshableView'");
  }

  /**
   * Drops both view references so the fragment keeps no views after unbind.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.refreshableView = null;
  }
}
