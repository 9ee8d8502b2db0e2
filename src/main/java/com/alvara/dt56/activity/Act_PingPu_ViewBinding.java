/*
 * Binds the spectrum screen. Six views, one of them the custom WaveView_PingPu, are stored in the
 * activity without listeners. Five buttons send debounced clicks to target.onClick, and the zuoyi
 * and youyi views send raw touch events to target.onTouch. None of the seven listener views is
 * stored in the activity, so the fields here are the only handles unbind can use to detach them.
 */
package com.alvara.dt56.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.WaveView_PingPu;

/**
 * Binds the spectrum screen. Its buttons route to target.onClick; the shift buttons route to
 * target.onTouch so holding them keeps the spectrum moving.
 */
public class Act_PingPu_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which checks it to reject repeated calls.
   */
  private Act_PingPu target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnExit;
  private View viewSetZidong;
  private View viewSetpingfeng;
  private View viewClearpingfeng;
  private View viewSave;
  private View viewZuoyi;
  private View viewYouyi;

  /**
   * The content view must be set first; otherwise the required lookups throw.
   */
  public Act_PingPu_ViewBinding(Act_PingPu target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Act_PingPu_ViewBinding(final Act_PingPu target, View source) {
    this.target = target;

    View view;
    // These are display views only. The quoted name appears in the exception if an id is missing
    // or the type is wrong.
    target.mTvBoShu = Utils.findRequiredViewAsType(source, R.id.tv_bosu, "field 'mTvBoShu'", TextView.class);
    target.mTvF = Utils.findRequiredViewAsType(source, R.id.tv_f, "field 'mTvF'", TextView.class);
    target.mTvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'mTvProName'", TextView.class);
    target.mTvPileName = Utils.findRequiredViewAsType(source, R.id.tv_hzh_name, "field 'mTvPileName'", TextView.class);
    target.mTvPileLenth = Utils.findRequiredViewAsType(source, R.id.tv_pile_length, "field 'mTvPileLenth'", TextView.class);
    // The view is checked against WaveView_PingPu, so the layout must use that class for
    // view_pingpu.
    target.wave = Utils.findRequiredViewAsType(source, R.id.view_pingpu, "field 'wave'", WaveView_PingPu.class);
    // The five click targets have no activity field, so target.onClick must tell them apart by the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    viewBtnExit = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_zidong, "method 'onClick'");
    viewSetZidong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setpingfeng, "method 'onClick'");
    viewSetpingfeng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearpingfeng, "method 'onClick'");
    viewClearpingfeng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Touch listeners are not debounced. target.onTouch receives every MotionEvent of a press,
    // such as the down, each move and the up, so it can act for as long as the finger stays down.
    view = Utils.findRequiredView(source, R.id.zuoyi, "method 'onTouch'");
    viewZuoyi = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The returned boolean goes back to Android: true consumes the event, and false lets the
        // view's own touch handling run as well.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.youyi, "method 'onTouch'");
    viewYouyi = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields once this.target is
    // null.
    Act_PingPu target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six display fields were set on the activity. The listener views are cleared below
    // through this object's own fields.
    target.mTvBoShu = null;
    target.mTvF = null;
    target.mTvProName = null;
    target.mTvPileName = null;
    target.mTvPileLenth = null;
    target.wave = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewSetZidong.setOnClickListener(null);
    viewSetZidong = null;
    viewSetpingfeng.setOnClickListener(null);
    viewSetpingfeng = null;
    viewClearpingfeng.setOnClickListener(null);
    viewClearpingfeng = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    // Touch listeners are removed with setOnTouchListener, matching how they were attached;
    // clearing a click listener here would leave onTouch in place.
    viewZuoyi.setOnTouchListener(null);
    viewZuoyi = null;
    viewYouyi.setOnTouchListener(null);
    viewYouyi = null;
  }
}
