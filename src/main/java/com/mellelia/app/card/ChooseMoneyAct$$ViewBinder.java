/*
 * Connects ChooseMoneyAct to its layout. bind looks up each view by id in the given source, casts
 * it to the type of the matching field and stores it on the target, and wires click handling for
 * the whatsDou text and the six amount layouts. unbind later clears every field that bind set.
 * bind must run after the layout holding these ids is in place. unbind undoes only the field
 * assignments and leaves the click listeners on the views.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

/**
 * The type parameter lets the same binder serve ChooseMoneyAct or a subclass, since only the
 * fields declared on ChooseMoneyAct are touched.
 */
public class ChooseMoneyAct$$ViewBinder<T extends ChooseMoneyAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure message; every view here is looked up this way, so none of them is
    // optional.
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.douBalanceText, "field 'douBalanceText'");
    target.douBalanceText = finder.castView(view, R.id.douBalanceText, "field 'douBalanceText'");
    view = finder.findRequiredView(source, R.id.equalMoney, "field 'equalMoney'");
    target.equalMoney = finder.castView(view, R.id.equalMoney, "field 'equalMoney'");
    view = finder.findRequiredView(source, R.id.chargeMoney, "field 'chargeMoney'");
    target.chargeMoney = finder.castView(view, R.id.chargeMoney, "field 'chargeMoney'");
    view = finder.findRequiredView(source, R.id.whatsDou, "field 'whatsDou' and method 'whatsDouClick'");
    target.whatsDou = finder.castView(view, R.id.whatsDou, "field 'whatsDou'");
    // A debouncing listener drops repeat clicks that land before the previous one has been
    // handled, so a quick double tap opens the article screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.whatsDouClick();
      }
    });
    view = finder.findRequiredView(source, R.id.showDou, "field 'showDou'");
    target.showDou = finder.castView(view, R.id.showDou, "field 'showDou'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.ten15Li, "field 'ten15Li' and method 'onClick'");
    target.ten15Li = finder.castView(view, R.id.ten15Li, "field 'ten15Li'");
    // castParam casts the clicked view to LinearLayout for onClick. All six amount layouts share
    // that handler, which reads the amount from the view's tag, so passing the clicked view rather
    // than a fixed field is what tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tenLi, "field 'tenLi' and method 'onClick'");
    target.tenLi = finder.castView(view, R.id.tenLi, "field 'tenLi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ten2Li, "field 'ten2Li' and method 'onClick'");
    target.ten2Li = finder.castView(view, R.id.ten2Li, "field 'ten2Li'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ten5Li, "field 'ten5Li' and method 'onClick'");
    target.ten5Li = finder.castView(view, R.id.ten5Li, "field 'ten5Li'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ten10Li, "field 'ten10Li' and method 'onClick'");
    target.ten10Li = finder.castView(view, R.id.ten10Li, "field 'ten10Li'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ten20Li, "field 'ten20Li' and method 'onClick'");
    target.ten20Li = finder.castView(view, R.id.ten20Li, "field 'ten20Li'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(finder.<LinearLayout>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = finder.castView(view, R.id.line1, "field 'line1'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = finder.castView(view, R.id.line2, "field 'line2'");
    view = finder.findRequiredView(source, R.id.caution, "field 'caution'");
    target.caution = finder.castView(view, R.id.caution, "field 'caution'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
    view = finder.findRequiredView(source, R.id.editScroll, "field 'editScroll'");
    target.editScroll = finder.castView(view, R.id.editScroll, "field 'editScroll'");
  }

  /**
   * Nulls each field in the same set that bind filled, so the activity stops referring to the
   * views; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.douBalanceText = null;
    target.equalMoney = null;
    target.chargeMoney = null;
    target.whatsDou = null;
    target.showDou = null;
    target.checkBox = null;
    target.ten15Li = null;
    target.tenLi = null;
    target.ten2Li = null;
    target.ten5Li = null;
    target.ten10Li = null;
    target.ten20Li = null;
    target.line1 = null;
    target.line2 = null;
    target.caution = null;
    target.btn = null;
    target.editScroll = null;
  }
}
