/*
 * Binds the card screen's views to CardMainAct's fields by id and routes taps on eight of them to
 * the activity's click methods. bind looks up each view in the source, casts it to the field's
 * declared type and stores it on the target, adding a debounced click listener where the target
 * has a handler. unbind reverses only the field assignments. Every lookup is required, so a layout
 * missing any of these ids fails inside bind instead of leaving a null field behind.
 */
package com.mellelia.app.card;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;

/**
 * T lets the same binder serve CardMainAct and its subclasses. It writes the target's fields
 * directly, which works because CardMainAct declares them without an access modifier.
 */
public class CardMainAct$$ViewBinder<T extends CardMainAct> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides where views come from, whether an Activity, a View or a Dialog. The
   * description strings are used only in the error message when a lookup or cast fails.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each block must cast the view and attach its listener
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.howCharge, "field 'howCharge' and method 'howChargeClick'");
    target.howCharge = finder.castView(view, R.id.howCharge, "field 'howCharge'");
    // The listener captures the final target, not the view. DebouncingOnClickListener ignores
    // further clicks until its re-enable is posted to the main thread, so a double tap opens only
    // one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.howChargeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.record, "field 'record' and method 'recordClick'");
    target.record = finder.castView(view, R.id.record, "field 'record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bindBenefit, "field 'bindBenefit' and method 'bindBenefitClick'");
    target.bindBenefit = finder.castView(view, R.id.bindBenefit, "field 'bindBenefit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bindBenefitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'rightBtnClick'");
    target.rightBtn = finder.castView(view, R.id.rightBtn, "field 'rightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rightBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backBtnClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.chargeBtn, "field 'chargeBtn' and method 'chargeBtnClick'");
    target.chargeBtn = finder.castView(view, R.id.chargeBtn, "field 'chargeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chargeBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bindBtn, "field 'bindBtn' and method 'bindBtnClick'");
    target.bindBtn = finder.castView(view, R.id.bindBtn, "field 'bindBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bindBtnClick();
      }
    });
    // From here to the end only cardNumMain gets a click handler. The other views are stored as
    // fields only.
    view = finder.findRequiredView(source, R.id.titleToolbar, "field 'titleToolbar'");
    target.titleToolbar = finder.castView(view, R.id.titleToolbar, "field 'titleToolbar'");
    view = finder.findRequiredView(source, R.id.bindedLayout, "field 'bindedLayout'");
    target.bindedLayout = finder.castView(view, R.id.bindedLayout, "field 'bindedLayout'");
    view = finder.findRequiredView(source, R.id.notWrite, "field 'notWrite'");
    target.notWrite = finder.castView(view, R.id.notWrite, "field 'notWrite'");
    view = finder.findRequiredView(source, R.id.numberTv, "field 'numberTv'");
    target.numberTv = finder.castView(view, R.id.numberTv, "field 'numberTv'");
    view = finder.findRequiredView(source, R.id.secondTitleTv, "field 'secondTitleTv'");
    target.secondTitleTv = finder.castView(view, R.id.secondTitleTv, "field 'secondTitleTv'");
    view = finder.findRequiredView(source, R.id.normalTv, "field 'normalTv'");
    target.normalTv = finder.castView(view, R.id.normalTv, "field 'normalTv'");
    view = finder.findRequiredView(source, R.id.cardNumMain, "field 'cardNumMain' and method 'cardNumMainClick'");
    target.cardNumMain = finder.castView(view, R.id.cardNumMain, "field 'cardNumMain'");
    // cardNumMain shows the card number and also acts as the tap target that opens card details.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cardNumMainClick();
      }
    });
    view = finder.findRequiredView(source, R.id.headImag, "field 'headImag'");
    target.headImag = finder.castView(view, R.id.headImag, "field 'headImag'");
    view = finder.findRequiredView(source, R.id.headArea, "field 'headArea'");
    target.headArea = finder.castView(view, R.id.headArea, "field 'headArea'");
    view = finder.findRequiredView(source, R.id.swipedCard, "field 'swipedCard'");
    target.swipedCard = finder.castView(view, R.id.swipedCard, "field 'swipedCard'");
    view = finder.findRequiredView(source, R.id.midText, "field 'midText'");
    target.midText = finder.castView(view, R.id.midText, "field 'midText'");
    view = finder.findRequiredView(source, R.id.noNFC, "field 'noNFC'");
    target.noNFC = finder.castView(view, R.id.noNFC, "field 'noNFC'");
    view = finder.findRequiredView(source, R.id.notOpenNFC, "field 'notOpenNFC'");
    target.notOpenNFC = finder.castView(view, R.id.notOpenNFC, "field 'notOpenNFC'");
    view = finder.findRequiredView(source, R.id.notOpenTv, "field 'notOpenTv'");
    target.notOpenTv = finder.castView(view, R.id.notOpenTv, "field 'notOpenTv'");
    view = finder.findRequiredView(source, R.id.dateText, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.dateText, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
  }

  /**
   * Clears every field set in bind so the target no longer holds the views. The click listeners
   * added in bind are not removed and still reference target.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.howCharge = null;
    target.record = null;
    target.bindBenefit = null;
    target.rightBtn = null;
    target.backBtn = null;
    target.chargeBtn = null;
    target.bindBtn = null;
    target.titleToolbar = null;
    target.bindedLayout = null;
    target.notWrite = null;
    target.numberTv = null;
    target.secondTitleTv = null;
    target.normalTv = null;
    target.cardNumMain = null;
    target.headImag = null;
    target.headArea = null;
    target.swipedCard = null;
    target.midText = null;
    target.noNFC = null;
    target.notOpenNFC = null;
    target.notOpenTv = null;
    target.dateText = null;
    target.balance = null;
  }
}
