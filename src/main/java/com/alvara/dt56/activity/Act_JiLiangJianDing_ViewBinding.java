/*
 * Binds the metering verification screen. Nine labels are looked up and stored in the activity,
 * seven buttons are stored and given click listeners, and two more buttons get listeners without
 * being stored. Every listener forwards to the same target.onClick, so the activity tells the
 * buttons apart by the view it receives. unbind reverses the constructor: it clears the sixteen
 * activity fields first, then detaches all nine listeners through the views this object kept.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the measurement labels and buttons of the metering verification screen. Every button, and
 * the t1/t2 labels, routes to target.onClick.
 */
public class Act_JiLiangJianDing_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null here to reject a second call.
   */
  private Act_JiLiangJianDing target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnDancai;
  private View viewBtnParameter;
  private View viewBtnZuoyi;
  private View viewBtnYouyi;
  private View viewBtnClearData;
  private View viewBtnEdit;
  private View viewBtnFinish;
  private View viewBtnT1;
  private View viewBtnT2;

  /**
   * Call this only once the activity's content view is set, because every lookup below is required
   * and throws when an id is missing.
   */
  public Act_JiLiangJianDing_ViewBinding(Act_JiLiangJianDing target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written. If one throws, the fields and listeners set before it stay
   * in place.
   */
  public Act_JiLiangJianDing_ViewBinding(final Act_JiLiangJianDing target, View source) {
    this.target = target;

    View view;
    // The labels get fields only, with no listener. A wrong widget type under one of these ids
    // makes the lookup throw, with the quoted field name in the message.
    target.mTvL = Utils.findRequiredViewAsType(source, R.id.tvL, "field 'mTvL'", TextView.class);
    target.mTvT = Utils.findRequiredViewAsType(source, R.id.tvT, "field 'mTvT'", TextView.class);
    target.mTvV = Utils.findRequiredViewAsType(source, R.id.tvV, "field 'mTvV'", TextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tvC, "field 'mTvC'", TextView.class);
    target.mTvR = Utils.findRequiredViewAsType(source, R.id.tvR, "field 'mTvR'", TextView.class);
    target.mTvTCha = Utils.findRequiredViewAsType(source, R.id.tvTCha, "field 'mTvTCha'", TextView.class);
    // tvT1 and tvT2 are plain labels with no listener; the clickable ids are btn_t1 and btn_t2
    // further down.
    target.mTvT1 = Utils.findRequiredViewAsType(source, R.id.tvT1, "field 'mTvT1'", TextView.class);
    target.mTvT2 = Utils.findRequiredViewAsType(source, R.id.tvT2, "field 'mTvT2'", TextView.class);
    target.mTvF = Utils.findRequiredViewAsType(source, R.id.tvF, "field 'mTvF'", TextView.class);
    // Found once as a View, so the same object can be cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_dancai, "field 'mBtnDancai' and method 'onClick'");
    target.mBtnDancai = Utils.castView(view, R.id.btn_dancai, "field 'mBtnDancai'", Button.class);
    viewBtnDancai = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped button, and it is the only value that tells target.onClick which of the
        // nine views fired.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_parameter, "field 'mBtnParameter' and method 'onClick'");
    target.mBtnParameter = Utils.castView(view, R.id.btn_parameter, "field 'mBtnParameter'", Button.class);
    viewBtnParameter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zuoyi, "field 'mBtnZuoyi' and method 'onClick'");
    target.mBtnZuoyi = Utils.castView(view, R.id.btn_zuoyi, "field 'mBtnZuoyi'", Button.class);
    viewBtnZuoyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_youyi, "field 'mBtnYouyi' and method 'onClick'");
    target.mBtnYouyi = Utils.castView(view, R.id.btn_youyi, "field 'mBtnYouyi'", Button.class);
    viewBtnYouyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_data, "field 'mBtnClearData' and method 'onClick'");
    target.mBtnClearData = Utils.castView(view, R.id.btn_clear_data, "field 'mBtnClearData'", Button.class);
    viewBtnClearData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onClick'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", Button.class);
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onClick'");
    target.mBtnFinish = Utils.castView(view, R.id.btn_finish, "field 'mBtnFinish'", Button.class);
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_t1 and btn_t2 have no field in the activity. viewBtnT1 and viewBtnT2 are the only
    // references this binding holds to them, and unbind needs those references to detach the
    // listeners.
    view = Utils.findRequiredView(source, R.id.btn_t1, "method 'onClick'");
    viewBtnT1 = view;
    // The debounce flag is shared across all of ButterKnife's debouncing listeners, so a tap here
    // can swallow a near-simultaneous tap on any other button on this screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_t2, "method 'onClick'");
    viewBtnT2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    Act_JiLiangJianDing target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the sixteen fields set in the constructor are nulled, and the activity must not use
    // these views after unbind returns.
    target.mTvL = null;
    target.mTvT = null;
    target.mTvV = null;
    target.mTvC = null;
    target.mTvR = null;
    target.mTvTCha = null;
    target.mTvT1 = null;
    target.mTvT2 = null;
    target.mTvF = null;
    target.mBtnDancai = null;
    target.mBtnParameter = null;
    target.mBtnZuoyi = null;
    target.mBtnYouyi = null;
    target.mBtnClearData = null;
    target.mBtnEdit = null;
    target.mBtnFinish = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnDancai.setOnClickListener(null);
    viewBtnDancai = null;
    viewBtnParameter.setOnClickListener(null);
    viewBtnParameter = null;
    viewBtnZuoyi.setOnClickListener(null);
    viewBtnZuoyi = null;
    viewBtnYouyi.setOnClickListener(null);
    viewBtnYouyi = null;
    viewBtnClearData.setOnClickListener(null);
    viewBtnClearData = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    // btn_t1 and btn_t2 are detached like the rest, even though the activity never held them.
    viewBtnT1.setOnClickListener(null);
    viewBtnT1 = null;
    viewBtnT2.setOnClickListener(null);
    // From here on the object keeps no reference to the target or to any of its views.
    viewBtnT2 = null;
  }
}
