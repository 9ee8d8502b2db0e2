/*
 * Wires the views of one analysis screen into an Act_Analysis instance and later undoes that
 * wiring. The two-argument constructor looks up every view by id under a root view and stores most
 * of them in the target's fields. It attaches listeners that forward taps to target.onClick, and
 * touches on the two scroll buttons to target.onTouch. Each view that receives a listener is also
 * kept in a field of this object, and these fields are the only state shared between the
 * constructor and unbind. Unbind must run once, after a completed bind, and it nulls both the
 * target's fields and its own so that neither side keeps the views.
 */
package com.alvara.dt56.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.WaveAnalysis;

/**
 * Binds the single-pile analysis screen. Parameter labels and buttons route to target.onClick; the
 * scroll buttons route to target.onTouch. The background layout gets its touch listener in initViews.
 */
public class Act_Analysis_ViewBinding implements Unbinder {
  /**
   * The screen being bound. The constructor sets it and unbind clears it, and a null here is what
   * marks this binding as already released.
   */
  private Act_Analysis target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnJiasudu;
  private View viewBtnSheQuexian;
  private View viewBtnWaveLashen;
  private View viewBtnSetPileLengthSpeed;
  private View viewBtnZhishufangda;
  private View viewBtnFangdaqidian;
  private View viewBtnGaotongLvbo;
  private View viewBtnDitonglvbo;
  private View viewBtnXianxingfangda;
  private View viewBtnXiaoboyinzi;
  private View viewBtnBoxingxuanzhuan;
  private View viewBtnPinghuadianshu;
  private View viewBtnExit;
  private View viewBtnSave;
  private View viewBtnWaveFanxiang;
  private View viewBtnDefaultWave;
  private View viewBtnNextChui;
  private View viewBtnLastChui;
  private View viewLinModeSwitch;
  private View viewBtnEAdd;
  private View viewBtnESub;
  private View viewRlZhuangdi;
  private View viewRlDingPileSpeed;
  private View viewPingyu;
  private View viewBtnLeft;
  private View viewBtnRight;

  /**
   * The lookups run at once against the decor view's current children, so this form works only
   * after the activity's content view is set.
   */
  public Act_Analysis_ViewBinding(Act_Analysis target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in source order and stops at the first failure. Each required lookup throws if the id is
   * absent under source or the view has the wrong class. Fields set and listeners attached before
   * that point stay in place, because no binding object is returned that could unbind them. After
   * a normal return every view field of this object is non-null, which unbind relies on.
   */
  public Act_Analysis_ViewBinding(final Act_Analysis target, View source) {
    this.target = target;

    // Reused scratch reference. Each lookup that also needs a listener puts its view here, then
    // hands it to castView, to the matching field of this object and to setOnClickListener or
    // setOnTouchListener.
    View view;
    // The quoted text only names the binding in the exception message when view_wave is missing or
    // is not a WaveAnalysis. It does not affect the lookup.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.view_wave, "field 'mWaveView'", WaveAnalysis.class);
    target.m_SeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'm_SeekBar'", SeekBar.class);
    target.m_Layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'm_Layout'", RelativeLayout.class);
    target.mTvL = Utils.findRequiredViewAsType(source, R.id.tv_l, "field 'mTvL'", TextView.class);
    // The id is btn_t but the field is a TextView. The cast succeeds for a Button too, because
    // Button extends TextView.
    target.mTvT = Utils.findRequiredViewAsType(source, R.id.btn_t, "field 'mTvT'", TextView.class);
    target.mTvC = Utils.findRequiredViewAsType(source, R.id.tv_c, "field 'mTvC'", TextView.class);
    target.mTvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'mTvProName'", TextView.class);
    target.mTvZhuangHao = Utils.findRequiredViewAsType(source, R.id.tv_hzh_name, "field 'mTvZhuangHao'", TextView.class);
    target.mTvPileLength = Utils.findRequiredViewAsType(source, R.id.tv_pile_length, "field 'mTvPileLength'", TextView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_chuizhu, "field 'mTvPosition'", TextView.class);
    target.mTvWaveType = Utils.findRequiredViewAsType(source, R.id.tv_wave_type, "field 'mTvWaveType'", TextView.class);
    target.mTvBoSu = Utils.findRequiredViewAsType(source, R.id.tv_bosu, "field 'mTvBoSu'", TextView.class);
    // Views that need both a field and a listener are found once as a plain View. The same object
    // can then be cast for the target's field and kept untyped for unbind.
    view = Utils.findRequiredView(source, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu' and method 'onClick'");
    target.mBtnJiasuduSudu = Utils.castView(view, R.id.btn_jiasudu, "field 'mBtnJiasuduSudu'", Button.class);
    viewBtnJiasudu = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click listener forwards the view itself, so onClick must tell the controls apart
        // by the view it receives. One method serves all the buttons and labels in this file.
        target.onClick(p0);
      }
    });
    // Same sequence for btn_she_quexian and btn_wave_lashen: look up the view, cast it into a
    // Button field, keep the View for unbind, then attach the debounced forwarder.
    view = Utils.findRequiredView(source, R.id.btn_she_quexian, "field 'mBtnSetQueXian' and method 'onClick'");
    target.mBtnSetQueXian = Utils.castView(view, R.id.btn_she_quexian, "field 'mBtnSetQueXian'", Button.class);
    viewBtnSheQuexian = view;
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
    // These six circle buttons are stored but get no listener here, so any behaviour they have
    // comes from the activity itself. Unbind clears them with the other fields.
    target.mBtnSetCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_set_circle2, "field 'mBtnSetCircle2'", Button.class);
    target.mBtnCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_circle01, "field 'mBtnCircle1'", Button.class);
    target.mBtnCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_circle02, "field 'mBtnCircle2'", Button.class);
    target.mBtnPileCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_pile_circle1, "field 'mBtnPileCircle1'", Button.class);
    target.mBtnPileCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_pile_circle2, "field 'mBtnPileCircle2'", Button.class);
    target.mBtnSetCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_set_circle1, "field 'mBtnSetCircle1'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_set_pile_length_speed, "field 'mBtnSetPileLengthSpeed' and method 'onClick'");
    target.mBtnSetPileLengthSpeed = Utils.castView(view, R.id.btn_set_pile_length_speed, "field 'mBtnSetPileLengthSpeed'", Button.class);
    viewBtnSetPileLengthSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two mode layouts are stored without listeners; only lin_mode_switch below reacts to
    // taps.
    target.mLinMode1 = Utils.findRequiredViewAsType(source, R.id.lin_mode1, "field 'mLinMode1'", LinearLayout.class);
    target.mLinMode2 = Utils.findRequiredViewAsType(source, R.id.lin_mode2, "field 'mLinMode2'", LinearLayout.class);
    target.mTvZhuangDiModel = Utils.findRequiredViewAsType(source, R.id.tv_zhuangdi_model, "field 'mTvZhuangDiModel'", TextView.class);
    // btn_zhishufangda is stored as a TextView. As with btn_t, that cast works whether the layout
    // declares a TextView or a Button.
    view = Utils.findRequiredView(source, R.id.btn_zhishufangda, "field 'mTvZhishuFangda' and method 'onClick'");
    target.mTvZhishuFangda = Utils.castView(view, R.id.btn_zhishufangda, "field 'mTvZhishuFangda'", TextView.class);
    viewBtnZhishufangda = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDingPileSpeed = Utils.findRequiredViewAsType(source, R.id.tv_ding_pile_speed, "field 'mTvDingPileSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fangdaqidian, "field 'mTvFangdaQidian' and method 'onClick'");
    target.mTvFangdaQidian = Utils.castView(view, R.id.btn_fangdaqidian, "field 'mTvFangdaQidian'", TextView.class);
    viewBtnFangdaqidian = view;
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
    view = Utils.findRequiredView(source, R.id.btn_ditonglvbo, "field 'mTvDitongLvbo' and method 'onClick'");
    target.mTvDitongLvbo = Utils.castView(view, R.id.btn_ditonglvbo, "field 'mTvDitongLvbo'", TextView.class);
    viewBtnDitonglvbo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_xianxingfangda, "field 'mTvXianxingFangda' and method 'onClick'");
    target.mTvXianxingFangda = Utils.castView(view, R.id.btn_xianxingfangda, "field 'mTvXianxingFangda'", TextView.class);
    viewBtnXianxingfangda = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_xiaoboyinzi, "field 'mTvXiaoBoYinZi' and method 'onClick'");
    target.mTvXiaoBoYinZi = Utils.castView(view, R.id.btn_xiaoboyinzi, "field 'mTvXiaoBoYinZi'", TextView.class);
    viewBtnXiaoboyinzi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_boxingxuanzhuan, "field 'mTvWaveXuanzhuan' and method 'onClick'");
    target.mTvWaveXuanzhuan = Utils.castView(view, R.id.btn_boxingxuanzhuan, "field 'mTvWaveXuanzhuan'", TextView.class);
    viewBtnBoxingxuanzhuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pinghuadianshu, "field 'mTvPinghuaDianshu' and method 'onClick'");
    target.mTvPinghuaDianshu = Utils.castView(view, R.id.btn_pinghuadianshu, "field 'mTvPinghuaDianshu'", TextView.class);
    viewBtnPinghuadianshu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here to pingyu the views get a click listener but no field on the target. The activity
    // can only meet them as the argument to onClick, and this object's own fields are the only
    // references to them kept here.
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    viewBtnExit = view;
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
    view = Utils.findRequiredView(source, R.id.btn_wave_fanxiang, "method 'onClick'");
    viewBtnWaveFanxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_default_wave, "method 'onClick'");
    viewBtnDefaultWave = view;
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
    view = Utils.findRequiredView(source, R.id.btn_last_chui, "method 'onClick'");
    viewBtnLastChui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lin_mode_switch is a layout rather than a button. setOnClickListener also marks a view
    // clickable, so the whole container responds to taps.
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
    // rl_zhuangdi and rl_ding_pile_speed are containers as well. A tap inside them that no child
    // consumes reaches onClick.
    view = Utils.findRequiredView(source, R.id.rl_zhuangdi, "method 'onClick'");
    viewRlZhuangdi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ding_pile_speed, "method 'onClick'");
    viewRlDingPileSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pingyu, "method 'onClick'");
    viewPingyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scroll buttons use a plain touch listener, not the debouncing one. Every MotionEvent of
    // a press, including move and up, is passed on without being filtered.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onTouch'");
    viewBtnLeft = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The result goes back to the framework unchanged. True consumes the event and skips the
        // button's own touch handling. Returning false for ACTION_DOWN means the view receives no
        // further events of that gesture.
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
   * Releases the binding in three steps: it marks this object as used, nulls every view field it
   * set on the target, then detaches each listener and drops its own reference to the view.
   */
  @Override
  public void unbind() {
    // The local copy keeps the target reachable for the nulling below after the field itself is
    // cleared.
    Act_Analysis target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the rest of the work, so even a call that fails partway
    // leaves this binding marked as released.
    this.target = null;

    // After this point the target must not read any of these fields. Code that does would get a
    // NullPointerException rather than a stale view.
    target.mWaveView = null;
    target.m_SeekBar = null;
    target.m_Layout = null;
    target.mTvL = null;
    target.mTvT = null;
    target.mTvC = null;
    target.mTvProName = null;
    target.mTvZhuangHao = null;
    target.mTvPileLength = null;
    target.mTvPosition = null;
    target.mTvWaveType = null;
    target.mTvBoSu = null;
    target.mBtnJiasuduSudu = null;
    target.mBtnSetQueXian = null;
    target.mBtnWaveLashen = null;
    target.mBtnSetCircle2 = null;
    target.mBtnCircle1 = null;
    target.mBtnCircle2 = null;
    target.mBtnPileCircle1 = null;
    target.mBtnPileCircle2 = null;
    target.mBtnSetCircle1 = null;
    target.mBtnSetPileLengthSpeed = null;
    target.mLinMode1 = null;
    target.mLinMode2 = null;
    target.mTvZhuangDiModel = null;
    target.mTvZhishuFangda = null;
    target.mTvDingPileSpeed = null;
    target.mTvFangdaQidian = null;
    target.mTvGaotongLvbo = null;
    target.mTvDitongLvbo = null;
    target.mTvXianxingFangda = null;
    target.mTvXiaoBoYinZi = null;
    target.mTvWaveXuanzhuan = null;
    target.mTvPinghuaDianshu = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnJiasudu.setOnClickListener(null);
    viewBtnJiasudu = null;
    viewBtnSheQuexian.setOnClickListener(null);
    viewBtnSheQuexian = null;
    viewBtnWaveLashen.setOnClickListener(null);
    viewBtnWaveLashen = null;
    viewBtnSetPileLengthSpeed.setOnClickListener(null);
    viewBtnSetPileLengthSpeed = null;
    viewBtnZhishufangda.setOnClickListener(null);
    viewBtnZhishufangda = null;
    viewBtnFangdaqidian.setOnClickListener(null);
    viewBtnFangdaqidian = null;
    viewBtnGaotongLvbo.setOnClickListener(null);
    viewBtnGaotongLvbo = null;
    viewBtnDitonglvbo.setOnClickListener(null);
    viewBtnDitonglvbo = null;
    viewBtnXianxingfangda.setOnClickListener(null);
    viewBtnXianxingfangda = null;
    viewBtnXiaoboyinzi.setOnClickListener(null);
    viewBtnXiaoboyinzi = null;
    viewBtnBoxingxuanzhuan.setOnClickListener(null);
    viewBtnBoxingxuanzhuan = null;
    viewBtnPinghuadianshu.setOnClickListener(null);
    viewBtnPinghuadianshu = null;
    // The views that had no target field are detached here too; these fields of this object were
    // their only handle.
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnWaveFanxiang.setOnClickListener(null);
    viewBtnWaveFanxiang = null;
    viewBtnDefaultWave.setOnClickListener(null);
    viewBtnDefaultWave = null;
    viewBtnNextChui.setOnClickListener(null);
    viewBtnNextChui = null;
    viewBtnLastChui.setOnClickListener(null);
    viewBtnLastChui = null;
    viewLinModeSwitch.setOnClickListener(null);
    viewLinModeSwitch = null;
    viewBtnEAdd.setOnClickListener(null);
    viewBtnEAdd = null;
    viewBtnESub.setOnClickListener(null);
    viewBtnESub = null;
    viewRlZhuangdi.setOnClickListener(null);
    viewRlZhuangdi = null;
    viewRlDingPileSpeed.setOnClickListener(null);
    viewRlDingPileSpeed = null;
    viewPingyu.setOnClickListener(null);
    viewPingyu = null;
    // The scroll buttons are cleared with setOnTouchListener, matching how they were wired.
    // Clearing the click listener instead would leave the forwarding touch listener in place.
    viewBtnLeft.setOnTouchListener(null);
    viewBtnLeft = null;
    viewBtnRight.setOnTouchListener(null);
    viewBtnRight = null;
  }
}
