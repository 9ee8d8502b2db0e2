/*
 * Wires the views of the two-trace analysis screen into an Act_DoubleWaveAnalysis instance and
 * undoes that wiring. The constructor finds each view by id under a root view and stores most of
 * them in the target's fields. It forwards taps to target.onClick and touches on btn_left and
 * btn_right to target.onTouch. Every view that got a listener is also kept in a field of this
 * object. Unbind reads those fields to detach the listeners, so it must follow a completed
 * constructor and may run only once.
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
import com.alvara.dt56.widget.WaveAnalysis_Double;

/**
 * Binds the two-trace analysis screen. Parameter labels and buttons route to target.onClick; the
 * scroll buttons route to target.onTouch so holding them keeps the wave moving.
 */
public class Act_DoubleWaveAnalysis_ViewBinding implements Unbinder {
  /**
   * The bound screen. It is non-null from construction until unbind, which treats a null here as a
   * second call and rejects it.
   */
  private Act_DoubleWaveAnalysis target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnZhishufangda;
  private View viewBtnFangdaqidian;
  private View viewBtnDitonglvbo;
  private View viewBtnGaotongLvbo;
  private View viewBtnJiasudu;
  private View viewBtnWaveLashen;
  private View viewLinModeSwitch;
  private View viewBtnEAdd;
  private View viewBtnESub;
  private View viewBtnFansuan;
  private View viewBtnLastChui;
  private View viewBtnNextChui;
  private View viewBtnExit;
  private View viewBtnWaveFanxiang;
  private View viewBtnSave;
  private View viewBtnLeft;
  private View viewBtnRight;

  /**
   * The lookups happen immediately, so this form needs the content view already set on the window.
   */
  public Act_DoubleWaveAnalysis_ViewBinding(Act_DoubleWaveAnalysis target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing under source or the view has the wrong class.
   * Construction ends at that point, and earlier fields and listeners stay set. A normal return
   * leaves all seventeen listener fields of this object non-null.
   */
  public Act_DoubleWaveAnalysis_ViewBinding(final Act_DoubleWaveAnalysis target, View source) {
    this.target = target;

    View view;
    // The wave view here must be a WaveAnalysis_Double. castView throws for a layout whose
    // view_wave is of another class.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.view_wave, "field 'mWaveView'", WaveAnalysis_Double.class);
    // The btn_ ids in this group are found as a View, cast into TextView fields and kept untyped
    // for unbind. The cast also accepts a Button, because Button extends TextView.
    view = Utils.findRequiredView(source, R.id.btn_zhishufangda, "field 'mTvZhishuFangda' and method 'onClick'");
    target.mTvZhishuFangda = Utils.castView(view, R.id.btn_zhishufangda, "field 'mTvZhishuFangda'", TextView.class);
    viewBtnZhishufangda = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All click listeners pass the tapped view, so onClick has to branch on which view it got.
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
    // btn_t1 to btn_t4 and btn_t are stored as TextViews with no listener, so this binding gives
    // them no input handling.
    target.mTvT1 = Utils.findRequiredViewAsType(source, R.id.btn_t1, "field 'mTvT1'", TextView.class);
    target.mTvT2 = Utils.findRequiredViewAsType(source, R.id.btn_t2, "field 'mTvT2'", TextView.class);
    target.mTvT3 = Utils.findRequiredViewAsType(source, R.id.btn_t3, "field 'mTvT3'", TextView.class);
    target.mTvT4 = Utils.findRequiredViewAsType(source, R.id.btn_t4, "field 'mTvT4'", TextView.class);
    target.mTvWaveType = Utils.findRequiredViewAsType(source, R.id.tv_wave_type, "field 'mTvWaveType'", TextView.class);
    target.mTvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'mTvProName'", TextView.class);
    target.mTvZhuangHao = Utils.findRequiredViewAsType(source, R.id.tv_hzh_name, "field 'mTvZhuangHao'", TextView.class);
    target.mTvBoSu = Utils.findRequiredViewAsType(source, R.id.tv_bosu, "field 'mTvBoSu'", TextView.class);
    target.mTvJiange = Utils.findRequiredViewAsType(source, R.id.tv_jiange, "field 'mTvJiange'", TextView.class);
    target.mTvA = Utils.findRequiredViewAsType(source, R.id.tv_miaao, "field 'mTvA'", TextView.class);
    target.mTvT = Utils.findRequiredViewAsType(source, R.id.btn_t, "field 'mTvT'", TextView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_chuizhu, "field 'mTvPosition'", TextView.class);
    target.mTvPileLength = Utils.findRequiredViewAsType(source, R.id.tv_pile_length, "field 'mTvPileLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu' and method 'onClick'");
    target.mBtnJiasuduSudu = Utils.castView(view, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu'", Button.class);
    viewBtnJiasudu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wave_lashen, "field 'mBtnWaveLashen' and method 'onClick'");
    target.mBtnWaveLashen = Utils.castView(view, R.id.btn_wave_lashen, "field 'mBtnWaveLashen'", Button.class);
    viewBtnWaveLashen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mBtnMode is bound from mode_tv_text as a TextView and gets no listener of its own. The only
    // mode-related listener here is the one on lin_mode_switch.
    target.mBtnMode = Utils.findRequiredViewAsType(source, R.id.mode_tv_text, "field 'mBtnMode'", TextView.class);
    target.mBtnCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_circle01, "field 'mBtnCircle1'", Button.class);
    target.mBtnCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_circle02, "field 'mBtnCircle2'", Button.class);
    target.mBtnCircle3 = Utils.findRequiredViewAsType(source, R.id.btn_circle03, "field 'mBtnCircle3'", Button.class);
    // From here on the views get listeners but no target field. The activity sees them only as the
    // onClick argument, and this object's fields are the sole references kept for unbind.
    view = Utils.findRequiredView(source, R.id.lin_mode_switch, "method 'onClick'");
    viewLinModeSwitch = view;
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
    // btn_fansuan is forwarded like the other buttons; what it starts is decided in onClick.
    view = Utils.findRequiredView(source, R.id.btn_fansuan, "method 'onClick'");
    viewBtnFansuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_last_chui, "method 'onClick'");
    viewBtnLastChui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_chui, "method 'onClick'");
    viewBtnNextChui = view;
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
    view = Utils.findRequiredView(source, R.id.btn_wave_fanxiang, "method 'onClick'");
    viewBtnWaveFanxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Touch listeners bypass the debouncing wrapper, so down, move and up all reach onTouch
    // without being filtered.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onTouch'");
    viewBtnLeft = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Whatever onTouch returns goes back to the framework. True consumes the event, and false
        // on ACTION_DOWN stops the button from receiving the rest of that gesture.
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
   * Undoes the constructor in three steps: it marks the binding used, nulls the target's view
   * fields, then detaches the listeners and drops this object's view references.
   */
  @Override
  public void unbind() {
    Act_DoubleWaveAnalysis target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before any other step, so a failure later in this method still leaves the
    // binding marked as released.
    this.target = null;

    // The target must not touch these views after unbind; each field now reads null.
    target.mWaveView = null;
    target.mTvZhishuFangda = null;
    target.mTvFangdaQidian = null;
    target.mTvDitongLvbo = null;
    target.mTvGaotongLvbo = null;
    target.mTvT1 = null;
    target.mTvT2 = null;
    target.mTvT3 = null;
    target.mTvT4 = null;
    target.mTvWaveType = null;
    target.mTvProName = null;
    target.mTvZhuangHao = null;
    target.mTvBoSu = null;
    target.mTvJiange = null;
    target.mTvA = null;
    target.mTvT = null;
    target.mTvPosition = null;
    target.mTvPileLength = null;
    target.mBtnJiasuduSudu = null;
    target.mBtnWaveLashen = null;
    target.mBtnMode = null;
    target.mBtnCircle1 = null;
    target.mBtnCircle2 = null;
    target.mBtnCircle3 = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnZhishufangda.setOnClickListener(null);
    viewBtnZhishufangda = null;
    viewBtnFangdaqidian.setOnClickListener(null);
    viewBtnFangdaqidian = null;
    viewBtnDitonglvbo.setOnClickListener(null);
    viewBtnDitonglvbo = null;
    viewBtnGaotongLvbo.setOnClickListener(null);
    viewBtnGaotongLvbo = null;
    viewBtnJiasudu.setOnClickListener(null);
    viewBtnJiasudu = null;
    viewBtnWaveLashen.setOnClickListener(null);
    viewBtnWaveLashen = null;
    viewLinModeSwitch.setOnClickListener(null);
    viewLinModeSwitch = null;
    viewBtnEAdd.setOnClickListener(null);
    viewBtnEAdd = null;
    viewBtnESub.setOnClickListener(null);
    viewBtnESub = null;
    viewBtnFansuan.setOnClickListener(null);
    viewBtnFansuan = null;
    viewBtnLastChui.setOnClickListener(null);
    viewBtnLastChui = null;
    viewBtnNextChui.setOnClickListener(null);
    viewBtnNextChui = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewBtnWaveFanxiang.setOnClickListener(null);
    viewBtnWaveFanxiang = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    // Touch listeners are removed with setOnTouchListener(null), matching how they were attached.
    // The click-listener calls above would not clear them.
    viewBtnLeft.setOnTouchListener(null);
    viewBtnLeft = null;
    viewBtnRight.setOnTouchListener(null);
    viewBtnRight = null;
  }
}
