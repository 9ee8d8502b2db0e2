/*
 * Connects a Frag_GaojiSet instance to the views of its inflated layout: the constructor looks up
 * each required view by resource ID, checks its type and stores it in the fragment's fields. It
 * also routes clicks on one edit field to the fragment's onClick. unbind reverses this by nulling
 * those fields and detaching that listener, and it works only once per binding. The constructor
 * needs the layout already inflated under source, because every lookup is required and fails if
 * its view is missing.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Frag_GaojiSet_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the fragment's fields; nulled on the first unbind, which is how a
   * second call is detected.
   */
  private Frag_GaojiSet target;

  /**
   * Kept apart from the fragment's own field so unbind can still remove the click listener after
   * mEtFangdaQidian has been set to null.
   */
  private View viewEtFangdaQidian;

  public Frag_GaojiSet_ViewBinding(final Frag_GaojiSet target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is absent under source or the view is not the given
    // type; the quoted text names the field in that error.
    target.mSpCaiyangPinlv = Utils.findRequiredViewAsType(source, R.id.sp_caiyang_pinlv, "field 'mSpCaiyangPinlv'", ZView_Common_ParaSpinner.class);
    target.mSpYusheDitongLvbo = Utils.findRequiredViewAsType(source, R.id.sp_yushe_ditong_lvbo, "field 'mSpYusheDitongLvbo'", ZView_Common_ParaSpinner.class);
    target.mSpYusheGaotongLvbo = Utils.findRequiredViewAsType(source, R.id.sp_yushe_gaotong_lvbo, "field 'mSpYusheGaotongLvbo'", ZView_Common_ParaSpinner.class);
    target.mSpCaiyangLength = Utils.findRequiredViewAsType(source, R.id.sp_caiyang_length, "field 'mSpCaiyangLength'", ZView_Common_ParaSpinner.class);
    target.mSpZhishuFangda = Utils.findRequiredViewAsType(source, R.id.sp_yushe_zhishu_fangda, "field 'mSpZhishuFangda'", ZView_Common_ParaSpinner.class);
    target.mSpFangdaBeishu = Utils.findRequiredViewAsType(source, R.id.sp_fangda_beishu, "field 'mSpFangdaBeishu'", ZView_Common_ParaSpinner.class);
    target.mSpChufaDianping = Utils.findRequiredViewAsType(source, R.id.sp_chufa_dianping, "field 'mSpChufaDianping'", ZView_Common_ParaSpinner.class);
    target.mSpYanchiDianshu = Utils.findRequiredViewAsType(source, R.id.sp_yanchi_dianshu, "field 'mSpYanchiDianshu'", ZView_Common_ParaSpinner.class);
    target.mSpHengzuobiao = Utils.findRequiredViewAsType(source, R.id.sp_hengzuobiao, "field 'mSpHengzuobiao'", ZView_Common_ParaSpinner.class);
    target.mSpJieshouModel = Utils.findRequiredViewAsType(source, R.id.sp_jieshou_model, "field 'mSpJieshouModel'", ZView_Common_ParaSpinner.class);
    target.mSpMeipingDaoshu = Utils.findRequiredViewAsType(source, R.id.sp_meiping_daoshu, "field 'mSpMeipingDaoshu'", ZView_Common_ParaSpinner.class);
    target.mSpDiejiaModel = Utils.findRequiredViewAsType(source, R.id.sp_diejia_model, "field 'mSpDiejiaModel'", ZView_Common_ParaSpinner.class);
    target.mSpFuzhiXianshi = Utils.findRequiredViewAsType(source, R.id.fuzhi_xianshi, "field 'mSpFuzhiXianshi'", ZView_Common_ParaSpinner.class);
    target.mSpLianXuCaiYang = Utils.findRequiredViewAsType(source, R.id.sp_liancai_model, "field 'mSpLianXuCaiYang'", ZView_Common_ParaSpinner.class);
    target.mSpZhuangZhanBi = Utils.findRequiredViewAsType(source, R.id.sp_zhaungchangzhanbi, "field 'mSpZhuangZhanBi'", ZView_Common_ParaSpinner.class);
    // Looked up as a plain View first because it serves both a field and a click listener;
    // castView then checks that it is an EditText.
    view = Utils.findRequiredView(source, R.id.et_yushe_fangda_qidian, "field 'mEtFangdaQidian' and method 'onClick'");
    target.mEtFangdaQidian = Utils.castView(view, R.id.et_yushe_fangda_qidian, "field 'mEtFangdaQidian'", EditText.class);
    viewEtFangdaQidian = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // then passes the clicked view on to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTogAvgWave = Utils.findRequiredViewAsType(source, R.id.tog_avg_wave, "field 'mTogAvgWave'", ToggleButton.class);
    target.mTBAutoSave = Utils.findRequiredViewAsType(source, R.id.mTBAutoSave, "field 'mTBAutoSave'", ToggleButton.class);
    target.mTvCaiyangJiange = Utils.findRequiredViewAsType(source, R.id.tv_caiyang_jiange, "field 'mTvCaiyangJiange'", TextView.class);
  }

  @Override
  public void unbind() {
    Frag_GaojiSet target = this.target;
    // A repeated call fails here because the first call nulled this.target before clearing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpCaiyangPinlv = null;
    target.mSpYusheDitongLvbo = null;
    target.mSpYusheGaotongLvbo = null;
    target.mSpCaiyangLength = null;
    target.mSpZhishuFangda = null;
    target.mSpFangdaBeishu = null;
    target.mSpChufaDianping = null;
    target.mSpYanchiDianshu = null;
    target.mSpHengzuobiao = null;
    target.mSpJieshouModel = null;
    target.mSpMeipingDaoshu = null;
    target.mSpDiejiaModel = null;
    target.mSpFuzhiXianshi = null;
    target.mSpLianXuCaiYang = null;
    target.mSpZhuangZhanBi = null;
    target.mEtFangdaQidian = null;
    target.mTogAvgWave = null;
    target.mTBAutoSave = null;
    target.mTvCaiyangJiange = null;

    // The anonymous listener captures target, so detaching it stops the view from keeping the
    // fragment reachable after unbind.
    viewEtFangdaQidian.setOnClickListener(null);
    viewEtFangdaQidian = null;
  }
}
