/*
 * Binds CardBindMainAct's two buttons and sends their clicks to bindBtn1Click and bindBtn2Click.
 * Each click goes through ButterKnife's DebouncingOnClickListener, which ignores further clicks
 * until the main thread has re-enabled it. unbind clears only the button fields and leaves the
 * click listeners on the views.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

public class CardBindMainAct$$ViewBinder<T extends com.mellelia.app.card.CardBindMainAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single lookup serves both the field and the click method, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.bindBtn1, "field 'bindBtn1' and method 'bindBtn1Click'");
    target.bindBtn1 = (Button) finder.castView(view, R.id.bindBtn1, "field 'bindBtn1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bindBtn1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.bindBtn2, "field 'bindBtn2' and method 'bindBtn2Click'");
    target.bindBtn2 = (Button) finder.castView(view, R.id.bindBtn2, "field 'bindBtn2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bindBtn2Click();
      }
    });
  }

  @Override public void unbind(T target) {
    target.bindBtn1 = null;
    target.bindBtn2 = null;
  }
}
