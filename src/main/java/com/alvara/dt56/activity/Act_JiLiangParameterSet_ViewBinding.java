/*
 * Wires the activity's annotated fields to their views and routes clicks to the activity. The
 * constructor looks up each required view by id, casts it, and stores it in the activity field.
 * Both sensitivity fields and both buttons get a debouncing listener that forwards to onClick. The
 * clickable views are also kept here so unbind can remove their listeners and clear every field.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Act_JiLiangParameterSet_ViewBinding implements Unbinder {
  private Act_JiLiangParameterSet target;

  /**
   * Each of these fields holds one clickable view, kept only so unbind can detach its listener.
   */
  private View view2131230925;

  private View view2131230926;

  private View view2131230816;

  private View view2131230832;

  public Act_JiLiangParameterSet_ViewBinding(Act_JiLiangParameterSet target) {
    // Uses the window's decor view as the root for looking up ids.
    this(target, target.getWindow().getDecorView());
  }

  public Act_JiLiangParameterSet_ViewBinding(final Act_JiLiangParameterSet target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws with the quoted field name when the view is missing or has a different
    // type.
    target.mSpChufaTongdao = Utils.findRequiredViewAsType(source, R.id.sp_chufa_tongdao, "field 'mSpChufaTongdao'", ZView_Common_ParaSpinner.class);
    target.mSpCaiyangPinlv = Utils.findRequiredViewAsType(source, R.id.sp_caiyang_pinlv, "field 'mSpCaiyangPinlv'", ZView_Common_ParaSpinner.class);
    target.mSpChufaDianping = Utils.findRequiredViewAsType(source, R.id.sp_chufa_dianping, "field 'mSpChufaDianping'", ZView_Common_ParaSpinner.class);
    target.mSpFangdaBeishu = Utils.findRequiredViewAsType(source, R.id.sp_fangda_beishu, "field 'mSpFangdaBeishu'", ZView_Common_ParaSpinner.class);
    target.mSpYanchiDianshu = Utils.findRequiredViewAsType(source, R.id.sp_yanchi_dianshu, "field 'mSpYanchiDianshu'", ZView_Common_ParaSpinner.class);
    view = Utils.findRequiredView(source, R.id.et_lingmindu1, "field 'mEtLingmindu1' and method 'onClick'");
    target.mEtLingmindu1 = Utils.castView(view, R.id.et_lingmindu1, "field 'mEtLingmindu1'", EditText.class);
    view2131230925 = view;
    // The debouncing listener ignores further clicks until its re-enable runs on the main thread,
    // so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_lingmindu2, "field 'mEtLingmindu2' and method 'onClick'");
    target.mEtLingmindu2 = Utils.castView(view, R.id.et_lingmindu2, "field 'mEtLingmindu2'", EditText.class);
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCaiyangJiange = Utils.findRequiredViewAsType(source, R.id.tv_caiyang_jiange, "field 'mTvCaiyangJiange'", TextView.class);
    target.mTVLingmindu2 = Utils.findRequiredViewAsType(source, R.id.tv_lingmindu2, "field 'mTVLingmindu2'", TextView.class);
    // The buttons are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view2131230832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Act_JiLiangParameterSet target = this.target;
    // A second unbind fails with this exception instead of clearing state twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpChufaTongdao = null;
    target.mSpCaiyangPinlv = null;
    target.mSpChufaDianping = null;
    target.mSpFangdaBeishu = null;
    target.mSpYanchiDianshu = null;
    target.mEtLingmindu1 = null;
    target.mEtLingmindu2 = null;
    target.mTvCaiyangJiange = null;
    target.mTVLingmindu2 = null;

    // Removing the listeners drops their references to the activity.
    view2131230925.setOnClickListener(null);
    view2131230925 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
    view2131230832.setOnClickListener(null);
    view2131230832 = null;
  }
}
