/*
 * Connects MineFragment to its inflated layout. bind looks up each view by resource id inside
 * source, stores seventeen of them in the fragment's fields, and gives sixteen of them a click
 * listener that forwards to onViewClicked, so one switch on the view id handles every tap. unbind
 * clears the same seventeen fields when the view is torn down. bind must run before the fragment
 * touches any bound field; after unbind those fields are null, while the views keep the listeners
 * set here.
 */
package com.cn.dallevio.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;
import com.cn.dallevio.view.MySeekBar;

/**
 * T is bounded by MineFragment so the binder can write the fields and call onViewClicked directly,
 * which requires those members to be non-private.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches, here the view passed to ButterKnife.bind in
   * onCreateView. findRequiredView throws with its description string when an id is absent, so a
   * layout missing any of these ids stops binding at that point instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target rather than view, so
    // reassigning view later does not change earlier listeners.
    View view;
    // The description names both the field and the method because this one view serves both, so a
    // failure message covers either use.
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView' and method 'onViewClicked'");
    // castView converts to the field's declared type, here AppCompatImageView; a layout element of
    // another type fails here with the same kind of description.
    target.avatarImageView = finder.castView(view, R.id.avatarImageView, "field 'avatarImageView'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables clicks on its next pass, so a fast double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes the clicked view itself, which lets onViewClicked branch on its
        // id.
        target.onViewClicked(v);
      }
    });
    // The nickname is bound for display only and gets no listener.
    view = finder.findRequiredView(source, R.id.nicknameTextView, "field 'nicknameTextView'");
    target.nicknameTextView = finder.castView(view, R.id.nicknameTextView, "field 'nicknameTextView'");
    view = finder.findRequiredView(source, R.id.mineLinearLayout, "field 'mineLinearLayout' and method 'onViewClicked'");
    target.mineLinearLayout = finder.castView(view, R.id.mineLinearLayout, "field 'mineLinearLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_left_IV, "field 'titleLeftIV' and method 'onViewClicked'");
    target.titleLeftIV = finder.castView(view, R.id.title_left_IV, "field 'titleLeftIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_right_tv, "field 'titleRightTv' and method 'onViewClicked'");
    target.titleRightTv = finder.castView(view, R.id.title_right_tv, "field 'titleRightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vipTextView, "field 'vipTextView'");
    target.vipTextView = finder.castView(view, R.id.vipTextView, "field 'vipTextView'");
    view = finder.findRequiredView(source, R.id.user_goldnum, "field 'userGoldnum'");
    target.userGoldnum = finder.castView(view, R.id.user_goldnum, "field 'userGoldnum'");
    view = finder.findRequiredView(source, R.id.user_vip, "field 'userVip' and method 'onViewClicked'");
    target.userVip = finder.castView(view, R.id.user_vip, "field 'userVip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // progressBar1 is cast to MySeekBar and progressBar to a plain SeekBar, matching the field
    // types; a layout that swapped the two types would make the first cast fail.
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.castView(view, R.id.progressBar1, "field 'progressBar1'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.receiveTextView, "field 'receiveTextView' and method 'onViewClicked'");
    target.receiveTextView = finder.castView(view, R.id.receiveTextView, "field 'receiveTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.kefuTextView, "field 'kefuTextView' and method 'onViewClicked'");
    target.kefuTextView = finder.castView(view, R.id.kefuTextView, "field 'kefuTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three savings fields are display-only and are filled from the server reply in
    // getUserInfo.
    view = finder.findRequiredView(source, R.id.save_money, "field 'mSaveMoney'");
    target.mSaveMoney = finder.castView(view, R.id.save_money, "field 'mSaveMoney'");
    view = finder.findRequiredView(source, R.id.rise_perse, "field 'mRisePerse'");
    target.mRisePerse = finder.castView(view, R.id.rise_perse, "field 'mRisePerse'");
    view = finder.findRequiredView(source, R.id.today_money, "field 'mTodayMoney'");
    target.mTodayMoney = finder.castView(view, R.id.today_money, "field 'mTodayMoney'");
    view = finder.findRequiredView(source, R.id.normal_liner, "field 'normalLiner'");
    target.normalLiner = finder.castView(view, R.id.normal_liner, "field 'normalLiner'");
    view = finder.findRequiredView(source, R.id.vip_liner1, "field 'vipLiner1' and method 'onViewClicked'");
    target.vipLiner1 = finder.castView(view, R.id.vip_liner1, "field 'vipLiner1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, ids are looked up only to attach a listener; the fragment has no field for
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.mine_check_all, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.goodsTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.storeTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.checkVipTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.waitPaymentTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.waitReceiptTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.waitTakesTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.waitReturnTextView, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls exactly the seventeen fields assigned in bind and removes no listeners. Fragment code
   * that checks a field for null after its view is gone relies on this.
   */
  @Override public void unbind(T target) {
    target.avatarImageView = null;
    target.nicknameTextView = null;
    target.mineLinearLayout = null;
    target.titleLeftIV = null;
    target.titleRightTv = null;
    target.vipTextView = null;
    target.userGoldnum = null;
    target.userVip = null;
    target.progressBar1 = null;
    target.progressBar = null;
    target.receiveTextView = null;
    target.kefuTextView = null;
    target.mSaveMoney = null;
    target.mRisePerse = null;
    target.mTodayMoney = null;
    target.normalLiner = null;
    target.vipLiner1 = null;
  }
}
