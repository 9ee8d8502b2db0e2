/*
 * Connects a Frag_System_GeXingSet instance to the views of its layout. The constructor looks up
 * each view by id, stores it in the target's fields and attaches listeners that forward events to
 * the target. unbind reverses both steps and may run only once, after the constructor. The view*
 * fields are the only state kept between the two calls.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

/**
 * Binds the personalisation page. Buttons route to target.onClick and the three toggles to
 * target.onCheckedChanged; the language spinner and the brightness bar get their listeners in code.
 */
public class Frag_System_GeXingSet_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * gone.
   */
  private Frag_System_GeXingSet target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBoxing1Color;
  private View viewBoxing2Color;
  private View viewSettime;
  private View viewNetworTime;
  private View viewVoiceflag;
  private View viewMTogBtnHourTime;
  private View viewBtnReturn;
  private View viewLinekuan;

  /**
   * Each Utils lookup throws if source lacks the id or the view has another type, and the quoted
   * text names the field or method in that error. A layout missing any of these ids therefore
   * fails here rather than later with a null field.
   */
  public Frag_System_GeXingSet_ViewBinding(final Frag_System_GeXingSet target, View source) {
    this.target = target;

    View view;
    // view_linekuan only fills a field and gets no listener. linekuan further down is the reverse:
    // it gets a click listener but no field.
    target.mViewLineKuan = Utils.findRequiredViewAsType(source, R.id.view_linekuan, "field 'mViewLineKuan'", View.class);
    view = Utils.findRequiredView(source, R.id.boxing1_color, "field 'mColorLine1' and method 'onClick'");
    target.mColorLine1 = Utils.castView(view, R.id.boxing1_color, "field 'mColorLine1'", Button.class);
    viewBoxing1Color = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five click views forward to the same target.onClick, passing the tapped view as p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.boxing2_color, "field 'mColorLine2' and method 'onClick'");
    target.mColorLine2 = Utils.castView(view, R.id.boxing2_color, "field 'mColorLine2'", Button.class);
    viewBoxing2Color = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settime, "field 'mSetTime' and method 'onClick'");
    target.mSetTime = Utils.castView(view, R.id.settime, "field 'mSetTime'", Button.class);
    viewSettime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.networ_time, "field 'mISSetNetWorkTime' and method 'onCheckedChanged'");
    target.mISSetNetWorkTime = Utils.castView(view, R.id.networ_time, "field 'mISSetNetWorkTime'", ToggleButton.class);
    // The three toggles report through onCheckedChanged, which the platform also fires when code
    // calls setChecked, not only on taps. The cast to CompoundButton holds because castView has
    // already checked for ToggleButton.
    viewNetworTime = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceflag, "field 'mVoiceFlag' and method 'onCheckedChanged'");
    target.mVoiceFlag = Utils.castView(view, R.id.voiceflag, "field 'mVoiceFlag'", ToggleButton.class);
    viewVoiceflag = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTogBtnHourTime, "field 'mTogBtnHourTime' and method 'onCheckedChanged'");
    target.mTogBtnHourTime = Utils.castView(view, R.id.mTogBtnHourTime, "field 'mTogBtnHourTime'", ToggleButton.class);
    viewMTogBtnHourTime = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // These four views are stored without listeners, so unbind only nulls their fields.
    target.mSpLanguage = Utils.findRequiredViewAsType(source, R.id.sp_language, "field 'mSpLanguage'", ZView_Common_ParaSpinner.class);
    target.m_SeekBar = Utils.findRequiredViewAsType(source, R.id.sb_brightness, "field 'm_SeekBar'", SeekBar.class);
    target.lin_tv_2 = Utils.findRequiredViewAsType(source, R.id.lin_tv_2, "field 'lin_tv_2'", LinearLayout.class);
    target.lin_btn_2 = Utils.findRequiredViewAsType(source, R.id.lin_btn_2, "field 'lin_btn_2'", LinearLayout.class);
    // btn_return and linekuan have no target field. The view* fields are their only references
    // here.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    viewBtnReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linekuan, "method 'onClick'");
    viewLinekuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Frag_System_GeXingSet target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeat call hits the check above even if the cleanup below
    // fails partway.
    this.target = null;

    // After this the target holds none of these views, and any later access to them throws
    // NullPointerException instead of touching a stale view.
    target.mViewLineKuan = null;
    target.mColorLine1 = null;
    target.mColorLine2 = null;
    target.mSetTime = null;
    target.mISSetNetWorkTime = null;
    target.mVoiceFlag = null;
    target.mTogBtnHourTime = null;
    target.mSpLanguage = null;
    target.m_SeekBar = null;
    target.lin_tv_2 = null;
    target.lin_btn_2 = null;

    // Removing the listeners stops the views from holding the target.
    viewBoxing1Color.setOnClickListener(null);
    viewBoxing1Color = null;
    viewBoxing2Color.setOnClickListener(null);
    viewBoxing2Color = null;
    viewSettime.setOnClickListener(null);
    viewSettime = null;
    ((CompoundButton) viewNetworTime).setOnCheckedChangeListener(null);
    // Toggles are detached through setOnCheckedChangeListener, the same listener type they were
    // bound with.
    viewNetworTime = null;
    ((CompoundButton) viewVoiceflag).setOnCheckedChangeListener(null);
    viewVoiceflag = null;
    ((CompoundButton) viewMTogBtnHourTime).setOnCheckedChangeListener(null);
    viewMTogBtnHourTime = null;
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
    viewLinekuan.setOnClickListener(null);
    viewLinekuan = null;
  }
}
