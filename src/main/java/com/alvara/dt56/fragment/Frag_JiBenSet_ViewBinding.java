/*
 * Connects a Frag_JiBenSet instance to its layout: the constructor finds each required view by
 * resource ID, stores most of them in the fragment's fields and attaches a click listener to ten
 * of them. All ten listeners forward to the same onClick on the fragment, so that method has to
 * tell the views apart by the view it receives. unbind clears the fragment's fields and detaches
 * every listener, and it can run only once. The constructor needs the layout already inflated
 * under source, since any missing or mistyped view throws.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Frag_JiBenSet_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled; nulled by unbind, which also makes a second unbind
   * fail.
   */
  private Frag_JiBenSet target;

  /**
   * This field and the nine after it keep one reference for each view given a listener, so unbind
   * can detach the listeners after the fragment's fields are nulled. viewBtnNewCreate is the only
   * reference to its view.
   */
  private View viewEtYusheBosu;

  private View viewEtYushePileLength;

  private View viewEtL1;

  private View viewEtL2;

  private View viewLinAdd;

  private View viewLinSub;

  private View viewBtnCankao;

  private View viewBtnUploadSetting;

  private View viewBtnUpload;

  private View viewBtnNewCreate;

  public Frag_JiBenSet_ViewBinding(final Frag_JiBenSet target, View source) {
    this.target = target;

    View view;
    // The name field is bound as an AutoCompleteTextView. Each required lookup throws if the ID is
    // missing or the view has another type, and the quoted text names the field in that error.
    target.mEtProName = Utils.findRequiredViewAsType(source, R.id.et_proName, "field 'mEtProName'", AutoCompleteTextView.class);
    target.mEtProNo = Utils.findRequiredViewAsType(source, R.id.et_proNo, "field 'mEtProNo'", EditText.class);
    // Clickable views follow one pattern: find the view, cast it into the fragment's field, keep
    // it in a local field for unbind, then attach a listener.
    view = Utils.findRequiredView(source, R.id.et_yushe_bosu, "field 'mEtYusheBosu' and method 'onClick'");
    target.mEtYusheBosu = Utils.castView(view, R.id.et_yushe_bosu, "field 'mEtYusheBosu'", EditText.class);
    viewEtYusheBosu = view;
    // The debouncing listener ignores clicks that come in before the previous one is handled, then
    // hands the clicked view to the fragment's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_yushePileLength, "field 'mEtYushePileLength' and method 'onClick'");
    target.mEtYushePileLength = Utils.castView(view, R.id.et_yushePileLength, "field 'mEtYushePileLength'", EditText.class);
    viewEtYushePileLength = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpTestMethod = Utils.findRequiredViewAsType(source, R.id.sp_test_method, "field 'mSpTestMethod'", ZView_Common_ParaSpinner.class);
    target.mSpZongdaoshu = Utils.findRequiredViewAsType(source, R.id.sp_zongdaoshu, "field 'mSpZongdaoshu'", ZView_Common_ParaSpinner.class);
    target.mSpChufaTongdao = Utils.findRequiredViewAsType(source, R.id.sp_chufa_tongdao, "field 'mSpChufaTongdao'", ZView_Common_ParaSpinner.class);
    view = Utils.findRequiredView(source, R.id.et_l1, "field 'mEtL1' and method 'onClick'");
    target.mEtL1 = Utils.castView(view, R.id.et_l1, "field 'mEtL1'", EditText.class);
    viewEtL1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_l2, "field 'mEtL2' and method 'onClick'");
    target.mEtL2 = Utils.castView(view, R.id.et_l2, "field 'mEtL2'", EditText.class);
    viewEtL2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display views and containers from here to mLinl are only stored; they get no listener, so
    // unbind just nulls them.
    target.mTvLCut = Utils.findRequiredViewAsType(source, R.id.tv_l_cut, "field 'mTvLCut'", TextView.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.text_add, "field 'mTvAdd'", TextView.class);
    target.mTvSub = Utils.findRequiredViewAsType(source, R.id.text_sub, "field 'mTvSub'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_add, "field 'mLinAdd' and method 'onClick'");
    target.mLinAdd = Utils.castView(view, R.id.lin_add, "field 'mLinAdd'", LinearLayout.class);
    viewLinAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_sub, "field 'mLinSub' and method 'onClick'");
    target.mLinSub = Utils.castView(view, R.id.lin_sub, "field 'mLinSub'", LinearLayout.class);
    viewLinSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cankao, "field 'mBtnCankao' and method 'onClick'");
    target.mBtnCankao = Utils.castView(view, R.id.btn_cankao, "field 'mBtnCankao'", Button.class);
    viewBtnCankao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_setting, "field 'mBtnUploadSetting' and method 'onClick'");
    target.mBtnUploadSetting = Utils.castView(view, R.id.btn_upload_setting, "field 'mBtnUploadSetting'", Button.class);
    viewBtnUploadSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'onClick'");
    // The upload control must be a ToggleButton in the layout or castView throws; its clicks still
    // go to the shared onClick.
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", ToggleButton.class);
    viewBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLinl = Utils.findRequiredViewAsType(source, R.id.lin_l, "field 'mLinl'", LinearLayout.class);
    // Only a click target: the fragment has no field for this view, so the error text names just
    // the method, and no cast is made.
    view = Utils.findRequiredView(source, R.id.btn_new_create, "method 'onClick'");
    viewBtnNewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Frag_JiBenSet target = this.target;
    // this.target is nulled before any field is cleared, so a repeated call fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the view tree be freed while the fragment itself may live
    // on.
    target.mEtProName = null;
    target.mEtProNo = null;
    target.mEtYusheBosu = null;
    target.mEtYushePileLength = null;
    target.mSpTestMethod = null;
    target.mSpZongdaoshu = null;
    target.mSpChufaTongdao = null;
    target.mEtL1 = null;
    target.mEtL2 = null;
    target.mTvLCut = null;
    target.mTvAdd = null;
    target.mTvSub = null;
    target.mLinAdd = null;
    target.mLinSub = null;
    target.mBtnCankao = null;
    target.mBtnUploadSetting = null;
    target.mBtnUpload = null;
    target.mLinl = null;

    // Each listener captured target, so every listener is removed here to keep the views from
    // holding the fragment; each view's field is nulled right after.
    viewEtYusheBosu.setOnClickListener(null);
    viewEtYusheBosu = null;
    viewEtYushePileLength.setOnClickListener(null);
    viewEtYushePileLength = null;
    viewEtL1.setOnClickListener(null);
    viewEtL1 = null;
    viewEtL2.setOnClickListener(null);
    viewEtL2 = null;
    viewLinAdd.setOnClickListener(null);
    viewLinAdd = null;
    viewLinSub.setOnClickListener(null);
    viewLinSub = null;
    viewBtnCankao.setOnClickListener(null);
    viewBtnCankao = null;
    viewBtnUploadSetting.setOnClickListener(null);
    viewBtnUploadSetting = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
    // The new-create button has no fragment field, so this is the only place its listener is
    // removed.
    viewBtnNewCreate.setOnClickListener(null);
    viewBtnNewCreate = null;
  }
}
