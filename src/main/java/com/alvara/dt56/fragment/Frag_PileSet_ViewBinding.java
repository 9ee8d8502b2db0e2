/*
 * Connects Frag_PileSet's annotated fields to views looked up by id in the given root, and sends
 * clicks on the four numeric fields to target.onClick. The constructor must run before the
 * fragment touches those fields. unbind then clears them and removes the click listeners, and it
 * can succeed only once.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Frag_PileSet_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this is how a second unbind is detected.
   */
  private Frag_PileSet target;

  /**
   * The four clickable views are kept only so that unbind can detach their listeners.
   */
  private View etZhuangjingView;
  private View etChangView;
  private View etKuanView;
  private View etDianyuanjuView;

  public Frag_PileSet_ViewBinding(final Frag_PileSet target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view is not of the requested type; the text names the
    // field for the error message.
    target.mSpPileShape = Utils.findRequiredViewAsType(source, R.id.sp_pile_shape, "field 'mSpPileShape'", ZView_Common_ParaSpinner.class);
    target.mSpTongDengji = Utils.findRequiredViewAsType(source, R.id.sp_tong_dengji, "field 'mSpTongDengji'", ZView_Common_ParaSpinner.class);
    target.mSpPileType = Utils.findRequiredViewAsType(source, R.id.sp_pile_type, "field 'mSpPileType'", ZView_Common_ParaSpinner.class);
    // Looked up once, then cast for the field; the same view object also gets the click listener.
    view = Utils.findRequiredView(source, R.id.et_zhuangjing, "field 'mEtZhuangjing' and method 'onClick'");
    target.mEtZhuangjing = Utils.castView(view, R.id.et_zhuangjing, "field 'mEtZhuangjing'", EditText.class);
    etZhuangjingView = view;
    // A debouncing listener drops repeated clicks that arrive before the first one has finished
    // dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlZhuangjing = Utils.findRequiredViewAsType(source, R.id.rl_zhuangjing, "field 'mRlZhuangjing'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.et_chang, "field 'mEtChang' and method 'onClick'");
    target.mEtChang = Utils.castView(view, R.id.et_chang, "field 'mEtChang'", EditText.class);
    etChangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_kuan, "field 'mEtKuan' and method 'onClick'");
    target.mEtKuan = Utils.castView(view, R.id.et_kuan, "field 'mEtKuan'", EditText.class);
    etKuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_dianyuanju, "field 'mEtDianyuanju' and method 'onClick'");
    target.mEtDianyuanju = Utils.castView(view, R.id.et_dianyuanju, "field 'mEtDianyuanju'", EditText.class);
    etDianyuanjuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mEtNote'", EditText.class);
    target.mTvPileType = Utils.findRequiredViewAsType(source, R.id.tv_pile_type, "field 'mTvPileType'", TextView.class);
    target.mLinChangKuan = Utils.findRequiredViewAsType(source, R.id.lin_chang_kuan, "field 'mLinChangKuan'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Frag_PileSet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field so the fragment holds no references to the view tree after unbind.
    target.mSpPileShape = null;
    target.mSpTongDengji = null;
    target.mSpPileType = null;
    target.mEtZhuangjing = null;
    target.mRlZhuangjing = null;
    target.mEtChang = null;
    target.mEtKuan = null;
    target.mEtDianyuanju = null;
    target.mEtNote = null;
    target.mTvPileType = null;
    target.mLinChangKuan = null;

    // Removing the listeners breaks the views' references back to target through the anonymous
    // listeners.
    etZhuangjingView.setOnClickListener(null);
    etZhuangjingView = null;
    etChangView.setOnClickListener(null);
    etChangView = null;
    etKuanView.setOnClickListener(null);
    etKuanView = null;
    etDianyuanjuView.setOnClickListener(null);
    etDianyuanjuView = null;
  }
}
