/*
 * Connects HeadSetAct's annotated fields and click handlers to the views of its inflated layout.
 * bind looks up each required view by id, casts it into the matching field and attaches click
 * listeners that call back into the activity. unbind clears those fields again so the activity no
 * longer holds the views.
 */
package com.mellelia.app.user;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mellelia.app.R;
import com.mellelia.app.util.CircleImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class HeadSetAct$$ViewBinder<T extends HeadSetAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from source, so a
    // layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.curImg, "field 'curImg'");
    target.curImg = finder.castView(view, R.id.curImg, "field 'curImg'");
    view = finder.findRequiredView(source, R.id.weixinImg, "field 'weixinImg' and method 'weixinImgClick'");
    target.weixinImg = finder.castView(view, R.id.weixinImg, "field 'weixinImg'");
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.weixinImgClick();
      }
    });
    view = finder.findRequiredView(source, R.id.weixinSelectImg, "field 'weixinSelectImg'");
    target.weixinSelectImg = finder.castView(view, R.id.weixinSelectImg, "field 'weixinSelectImg'");
    view = finder.findRequiredView(source, R.id.weiboImg, "field 'weiboImg' and method 'weiboImgClick'");
    target.weiboImg = finder.castView(view, R.id.weiboImg, "field 'weiboImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.weiboImgClick();
      }
    });
    view = finder.findRequiredView(source, R.id.weiboSelectImg, "field 'weiboSelectImg'");
    target.weiboSelectImg = finder.castView(view, R.id.weiboSelectImg, "field 'weiboSelectImg'");
    view = finder.findRequiredView(source, R.id.relly_weibo, "field 'rellyWeibo'");
    target.rellyWeibo = finder.castView(view, R.id.relly_weibo, "field 'rellyWeibo'");
    view = finder.findRequiredView(source, R.id.relly_weixin, "field 'rellyWeixin'");
    target.rellyWeixin = finder.castView(view, R.id.relly_weixin, "field 'rellyWeixin'");
    // The back area gets only a click handler and has no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.back_area, "method 'onClickBackArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickBackArea(p0);
      }
    });
  }

  /**
   * Only the fields bound above are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.curImg = null;
    target.weixinImg = null;
    target.weixinSelectImg = null;
    target.weiboImg = null;
    target.weiboSelectImg = null;
    target.rellyWeibo = null;
    target.rellyWeixin = null;
  }
}
