/*
 * Wires the views of an Act_FanSuan screen into the activity and later undoes it. The constructor
 * finds each view by id under a root and stores most of them in the target's fields. It forwards
 * taps to target.onClick and touches on btn_left and btn_right to target.onTouch. Each view that
 * got a listener is recorded in this object's fields. Unbind clears the target's fields and uses
 * the recorded views to remove the listeners; it needs a completed constructor and accepts a
 * single call.
 */
package com.alvara.dt56.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.WaveAnalysis;

/**
 * Binds the back-calculation screen. Parameter labels and buttons route to target.onClick; the
 * scroll buttons route to target.onTouch.
 */
public class Act_FanSuan_ViewBinding implements Unbinder {
  /**
   * Holds the screen until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private Act_FanSuan target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnZhishufangda;
  private View viewBtnFangdaqidian;
  private View viewBtnDitonglvbo;
  private View viewBtnGaotongLvbo;
  private View viewBtnWaveLashen;
  private View viewBtnJiasudu;
  private View viewBtnZhuangding;
  private View viewPingyu;
  private View viewLinModeSwitch;
  private View viewBtnWaveFanxiang;
  private View viewBtnEAdd;
  private View viewBtnESub;
  private View viewBtnSheQuexian;
  private View viewBtnExit;
  private View viewBtnLeft;
  private View viewBtnRight;

  public Act_FanSuan_ViewBinding(Act_FanSuan target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Stops with an exception at the first id that is missing under source or has the wrong class,
   * leaving earlier fields and listeners set. After a normal return all sixteen listener fields
   * here are non-null.
   */
  public Act_FanSuan_ViewBinding(final Act_FanSuan target, View source) {
    this.target = target;

    View view;
    // The label fields come first here and the wave view later. The order does not change the
    // result, only which fields are already set if a later lookup throws.
    target.mTvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'mTvProName'", TextView.class);
    target.mTvPileLength = Utils.findRequiredViewAsType(source, R.id.tv_pile_length, "field 'mTvPileLength'", TextView.class);
    target.mTvZhuangHao = Utils.findRequiredViewAsType(source, R.id.tv_hzh_name, "field 'mTvZhuangHao'", TextView.class);
    target.mTvBoSu = Utils.findRequiredViewAsType(source, R.id.tv_bosu, "field 'mTvBoSu'", TextView.class);
    // The btn_ ids in this group are cast into TextView fields. That cast also accepts a Button,
    // because Button extends TextView.
    view = Utils.findRequiredView(source, R.id.btn_zhishufangda, "field 'mTvZhishuFangda' and method 'onClick'");
    target.mTvZhishuFangda = Utils.castView(view, R.id.btn_zhishufangda, "field 'mTvZhishuFangda'", TextView.class);
    viewBtnZhishufangda = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener passes the tapped view, so onClick has to dispatch on the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fangdaqidian, "field 'mTvFangdaQidian' and method 'onClick'");
    target.mTvFangdaQidian = Utils.castView(view, R.id.btn_fangdaqidian, "field 'mTvFangdaQidian'", TextView.class);
    viewBtnFangdaqidian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ditonglvbo, "field 'mTvDitongLvbo' and method 'onClick'");
    target.mTvDitongLvbo = Utils.castView(view, R.id.btn_ditonglvbo, "field 'mTvDitongLvbo'", TextView.class);
    viewBtnDitonglvbo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gaotong_lvbo, "field 'mTvGaotongLvbo' and method 'onClick'");
    target.mTvGaotongLvbo = Utils.castView(view, R.id.btn_gaotong_lvbo, "field 'mTvGaotongLvbo'", TextView.class);
    viewBtnGaotongLvbo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvWaveType = Utils.findRequiredViewAsType(source, R.id.tv_wave_type, "field 'mTvWaveType'", TextView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_chuizhu, "field 'mTvPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_wave_lashen, "field 'mBtnWaveLashen' and method 'onClick'");
    target.mBtnWaveLashen = Utils.castView(view, R.id.btn_wave_lashen, "field 'mBtnWaveLashen'", Button.class);
    viewBtnWaveLashen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu' and method 'onClick'");
    target.mBtnJiasuduSudu = Utils.castView(view, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu'", Button.class);
    viewBtnJiasudu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two circle buttons are stored without listeners.
    target.mBtnCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_circle01, "field 'mBtnCircle1'", Button.class);
    target.mBtnCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_circle02, "field 'mBtnCircle2'", Button.class);
    // btn_zhuangding both fills mBtnZhuangDingModel and forwards taps to onClick. It follows the
    // same find, cast, keep and attach sequence as the buttons above.
    view = Utils.findRequiredView(source, R.id.btn_zhuangding, "field 'mBtnZhuangDingModel' and method 'onClick'");
    target.mBtnZhuangDingModel = Utils.castView(view, R.id.btn_zhuangding, "field 'mBtnZhuangDingModel'", Button.class);
    viewBtnZhuangding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mWaveView must be a WaveAnalysis; castView throws if the layout's view_wave is of another
    // class.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.view_wave, "field 'mWaveView'", WaveAnalysis.class);
    target.mTvL = Utils.findRequiredViewAsType(source, R.id.tv_l, "field 'mTvL'", TextView.class);
    target.mTvT = Utils.findRequiredViewAsType(source, R.id.btn_t, "field 'mTvT'", TextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tv_c, "field 'mTvC'", TextView.class);
    // btn_t1, btn_t2 and mode_tv_text become TextView fields with no listener.
    target.mTvT1 = Utils.findRequiredViewAsType(source, R.id.btn_t1, "field 'mTvT1'", TextView.class);
    target.mTvT2 = Utils.findRequiredViewAsType(source, R.id.btn_t2, "field 'mTvT2'", TextView.class);
    target.mBtnMode = Utils.findRequiredViewAsType(source, R.id.mode_tv_text, "field 'mBtnMode'", TextView.class);
    // From pingyu onward the views get listeners but no target field. This object's fields are the
    // only references kept, and unbind needs them.
    view = Utils.findRequiredView(source, R.id.pingyu, "method 'onClick'");
    viewPingyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_mode_switch, "method 'onClick'");
    viewLinModeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wave_fanxiang, "method 'onClick'");
    viewBtnWaveFanxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_e_add, "method 'onClick'");
    viewBtnEAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_e_sub, "method 'onClick'");
    viewBtnESub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Here btn_she_quexian is forwarded to onClick without a field on the target, so the activity
    // can reach it only as the onClick argument.
    view = Utils.findRequiredView(source, R.id.btn_she_quexian, "method 'onClick'");
    viewBtnSheQuexian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Touch listeners are not debounced, so each MotionEvent of a press goes to onTouch.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onTouch'");
    viewBtnLeft = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The returned boolean goes to the framework. True consumes the event, and false on
        // ACTION_DOWN means no further events of that gesture reach this button.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onTouch'");
    viewBtnRight = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  /**
   * Works in three steps: it marks the binding released, nulls the target's view fields, then
   * detaches every listener and drops the view references kept here.
   */
  @Override
  public void unbind() {
    Act_FanSuan target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared first, so that even a failure further down leaves the binding marked
    // released.
    this.target = null;

    // From here on each of these target fields reads null, so the activity must not use them after
    // unbind.
    target.mTvProName = null;
    target.mTvPileLength = null;
    target.mTvZhuangHao = null;
    target.mTvBoSu = null;
    target.mTvZhishuFangda = null;
    target.mTvFangdaQidian = null;
    target.mTvDitongLvbo = null;
    target.mTvGaotongLvbo = null;
    target.mTvWaveType = null;
    target.mTvPosition = null;
    target.mBtnWaveLashen = null;
    target.mBtnJiasuduSudu = null;
    target.mBtnCircle1 = null;
    target.mBtnCircle2 = null;
    target.mBtnZhuangDingModel = null;
    target.mWaveView = null;
    target.mTvL = null;
    target.mTvT = null;
    target.mTvC = null;
    target.mTvT1 = null;
    target.mTvT2 = null;
    target.mBtnMode = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnZhishufangda.setOnClickListener(null);
    viewBtnZhishufangda = null;
    viewBtnFangdaqidian.setOnClickListener(null);
    viewBtnFangdaqidian = null;
    viewBtnDitonglvbo.setOnClickListener(null);
    viewBtnDitonglvbo = null;
    viewBtnGaotongLvbo.setOnClickListener(null);
    viewBtnGaotongLvbo = null;
    viewBtnWaveLashen.setOnClickListener(null);
    viewBtnWaveLashen = null;
    viewBtnJiasudu.setOnClickListener(null);
    viewBtnJiasudu = null;
    viewBtnZhuangding.setOnClickListener(null);
    viewBtnZhuangding = null;
    viewPingyu.setOnClickListener(null);
    viewPingyu = null;
    viewLinModeSwitch.setOnClickListener(null);
    viewLinModeSwitch = null;
    viewBtnWaveFanxiang.setOnClickListener(null);
    viewBtnWaveFanxiang = null;
    viewBtnEAdd.setOnClickListener(null);
    viewBtnEAdd = null;
    viewBtnESub.setOnClickListener(null);
    viewBtnESub = null;
    viewBtnSheQuexian.setOnClickListener(null);
    viewBtnSheQuexian = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    // The scroll buttons are detached with setOnTouchListener(null), matching how they were wired.
    viewBtnLeft.setOnTouchListener(null);
    viewBtnLeft = null;
    viewBtnRight.setOnTouchListener(null);
    viewBtnRight = null;
  }
}
