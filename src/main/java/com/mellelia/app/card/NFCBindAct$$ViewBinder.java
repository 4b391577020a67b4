/*
 * Looks up the hand image, the card image, the container holding them and the how-to-open link in
 * the given source by id, casts each to its field type and stores it in the activity; a missing id
 * makes findRequiredView fail, naming the field.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellelia.app.R;

public class NFCBindAct$$ViewBinder<T extends NFCBindAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whtHand, "field 'whtHand'");
    target.whtHand = finder.castView(view, R.id.whtHand, "field 'whtHand'");
    view = finder.findRequiredView(source, R.id.whtCard, "field 'whtCard'");
    target.whtCard = finder.castView(view, R.id.whtCard, "field 'whtCard'");
    view = finder.findRequiredView(source, R.id.showCard, "field 'showCard'");
    target.showCard = finder.castView(view, R.id.showCard, "field 'showCard'");
    view = finder.findRequiredView(source, R.id.howToOpen, "field 'howToOpen'");
    target.howToOpen = finder.castView(view, R.id.howToOpen, "field 'howToOpen'");
  }

  /**
   * Clears all four view references after unbind.
   */
  @Override public void unbind(T target) {
    target.whtHand = null;
    target.whtCard = null;
    target.showCard = null;
    target.howToOpen = null;
  }
}
