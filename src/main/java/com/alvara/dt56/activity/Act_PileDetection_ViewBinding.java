/*
 * Connects the views of Act_PileDetection's layout to its fields, using ButterKnife helpers that
 * look up each id and check its type. Eleven views also get a debouncing click listener that
 * forwards to the activity's onClick; the other eleven are only assigned. The clickable views are
 * kept in fields so that unbind can detach their listeners after nulling all twenty-two target
 * fields.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

public class Act_PileDetection_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private Act_PileDetection target;

  /**
   * Kept only for the views given click listeners, so unbind can remove those listeners.
   */
  private View viewLianCai;
  private View viewParameter;
  private View viewFinish;
  private View viewCaijiModel;
  private View viewAnalysis;
  private View viewFile;
  private View viewSave;
  private View viewNewPile;
  private View viewLastPile;
  private View viewDancai;
  private View viewDiecai;

  /**
   * Uses the window's decor view as the root, so ids are found anywhere in the activity's view
   * hierarchy.
   */
  public Act_PileDetection_ViewBinding(Act_PileDetection target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_PileDetection_ViewBinding(final Act_PileDetection target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is missing from the layout, and castView fails if
    // the view is not a Button; the description string names the field in that error.
    view = Utils.findRequiredView(source, R.id.btn_liancai, "field 'mBtnLianCai' and method 'onClick'");
    target.mBtnLianCai = Utils.castView(view, R.id.btn_liancai, "field 'mBtnLianCai'", Button.class);
    viewLianCai = view;
    // The debouncing listener drops a repeat click arriving before the previous one has been
    // handled; the view itself is passed on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_parameter, "field 'mBtnParameter' and method 'onClick'");
    target.mBtnParameter = Utils.castView(view, R.id.btn_parameter, "field 'mBtnParameter'", Button.class);
    viewParameter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onClick'");
    target.mBtnFinish = Utils.castView(view, R.id.btn_finish, "field 'mBtnFinish'", Button.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A LinearLayout row, not a button, is bound here; tapping anywhere in it reaches the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.lin_caiji_model, "field 'mLinCaijiModel' and method 'onClick'");
    target.mLinCaijiModel = Utils.castView(view, R.id.lin_caiji_model, "field 'mLinCaijiModel'", LinearLayout.class);
    viewCaijiModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_analysis, "field 'mBtnAnalysis' and method 'onClick'");
    target.mBtnAnalysis = Utils.castView(view, R.id.btn_analysis, "field 'mBtnAnalysis'", Button.class);
    viewAnalysis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file, "field 'mBtnFile' and method 'onClick'");
    target.mBtnFile = Utils.castView(view, R.id.btn_file, "field 'mBtnFile'", Button.class);
    viewFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_pile, "field 'mBtnNewPile' and method 'onClick'");
    target.mBtnNewPile = Utils.castView(view, R.id.btn_new_pile, "field 'mBtnNewPile'", Button.class);
    viewNewPile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_last_pile, "field 'mBtnLastPile' and method 'onClick'");
    target.mBtnLastPile = Utils.castView(view, R.id.btn_last_pile, "field 'mBtnLastPile'", Button.class);
    viewLastPile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no listener, so they are assigned directly and need no saved view field.
    target.mBtnCircle1 = Utils.findRequiredViewAsType(source, R.id.btn_circle1, "field 'mBtnCircle1'", Button.class);
    target.mBtnCircle2 = Utils.findRequiredViewAsType(source, R.id.btn_circle2, "field 'mBtnCircle2'", Button.class);
    target.mTvProName = Utils.findRequiredViewAsType(source, R.id.tv_pro_name, "field 'mTvProName'", TextView.class);
    target.mTvPileLength = Utils.findRequiredViewAsType(source, R.id.tv_pile_length, "field 'mTvPileLength'", TextView.class);
    target.mTvDitongLvbo = Utils.findRequiredViewAsType(source, R.id.tv_ditong_lvbo, "field 'mTvDitongLvbo'", TextView.class);
    target.mTvFangdaQidian = Utils.findRequiredViewAsType(source, R.id.tv_fangda_qidian, "field 'mTvFangdaQidian'", TextView.class);
    target.mTvZhuangHao = Utils.findRequiredViewAsType(source, R.id.tv_zhuanghao, "field 'mTvZhuangHao'", TextView.class);
    target.mTvBoSu = Utils.findRequiredViewAsType(source, R.id.tv_bosu, "field 'mTvBoSu'", TextView.class);
    target.mTvGaotongLvbo = Utils.findRequiredViewAsType(source, R.id.tv_gaotong_lvbo, "field 'mTvGaotongLvbo'", TextView.class);
    target.mTvZhishuFangda = Utils.findRequiredViewAsType(source, R.id.tv_zhishu_fangda, "field 'mTvZhishuFangda'", TextView.class);
    target.mTvDandaoDuodaoModel = Utils.findRequiredViewAsType(source, R.id.tv_dandao_duodao_model, "field 'mTvDandaoDuodaoModel'", TextView.class);
    // The two collection-mode buttons are wired the same way as the buttons above, after the text
    // views.
    view = Utils.findRequiredView(source, R.id.btn_dancai, "field 'mBtnDancai' and method 'onClick'");
    target.mBtnDancai = Utils.castView(view, R.id.btn_dancai, "field 'mBtnDancai'", Button.class);
    viewDancai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_diecai, "field 'mBtnDiecai' and method 'onClick'");
    target.mBtnDiecai = Utils.castView(view, R.id.btn_diecai, "field 'mBtnDiecai'", Button.class);
    viewDiecai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Act_PileDetection target = this.target;
    // A second call throws because target is nulled on the first call, so bindings are cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLianCai = null;
    target.mBtnParameter = null;
    target.mBtnFinish = null;
    target.mLinCaijiModel = null;
    target.mBtnAnalysis = null;
    target.mBtnFile = null;
    target.mBtnSave = null;
    target.mBtnNewPile = null;
    target.mBtnLastPile = null;
    target.mBtnCircle1 = null;
    target.mBtnCircle2 = null;
    target.mTvProName = null;
    target.mTvPileLength = null;
    target.mTvDitongLvbo = null;
    target.mTvFangdaQidian = null;
    target.mTvZhuangHao = null;
    target.mTvBoSu = null;
    target.mTvGaotongLvbo = null;
    target.mTvZhishuFangda = null;
    target.mTvDandaoDuodaoModel = null;
    target.mBtnDancai = null;
    target.mBtnDiecai = null;

    // Removing each listener drops the anonymous listener that captured the activity, so the views
    // no longer refer to it.
    viewLianCai.setOnClickListener(null);
    viewLianCai = null;
    viewParameter.setOnClickListener(null);
    viewParameter = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewCaijiModel.setOnClickListener(null);
    viewCaijiModel = null;
    viewAnalysis.setOnClickListener(null);
    viewAnalysis = null;
    viewFile.setOnClickListener(null);
    viewFile = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewNewPile.setOnClickListener(null);
    viewNewPile = null;
    viewLastPile.setOnClickListener(null);
    viewLastPile = null;
    viewDancai.setOnClickListener(null);
    viewDancai = null;
    viewDiecai.setOnClickListener(null);
    viewDiecai = null;
  }
}
