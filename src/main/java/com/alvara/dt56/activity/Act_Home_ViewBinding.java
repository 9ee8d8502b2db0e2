/*
 * Connects Act_Home's layout to its fields and handlers through ButterKnife's Utils lookups, which
 * throw when a required id is missing from the source view. The constructor stores three views in
 * the target's fields and gives seven other views listeners, keeping each of those seven in a
 * field here. unbind reverses both steps. Because unbind clears target before anything else, it
 * works only once, and a second call throws IllegalStateException.
 */
package com.alvara.dt56.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the home screen: the brightness bar and labels, the menu tiles to onClick, and a touch on the
 * background (which hides the brightness bar) to onTouch.
 */
public class Act_Home_ViewBinding implements Unbinder {
  private Act_Home target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewLinJiliang;
  private View viewLinPileDetection;
  private View viewIvBrightness;
  private View viewIvPower;
  private View viewLinSetting;
  private View viewLinUpdate;
  private View viewLinHome;

  public Act_Home_ViewBinding(Act_Home target) {
    // This constructor searches the activity's decor view, so it must run after setContentView has
    // put the layout in the window.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Home_ViewBinding(final Act_Home target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class. The quoted description appears in the
    // exception when the id is absent or the type does not match.
    target.m_SeekBar = Utils.findRequiredViewAsType(source, R.id.sb_brightness, "field 'm_SeekBar'", SeekBar.class);
    target.mTvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'mTvDeviceModel'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_jiliang, "method 'onClick'");
    viewLinJiliang = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_pile_detection, "method 'onClick'");
    viewLinPileDetection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_brightness, "method 'onClick'");
    viewIvBrightness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power, "method 'onClick'");
    viewIvPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_setting, "method 'onClick'");
    viewLinSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_update, "method 'onClick'");
    viewLinUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lin_home gets a plain touch listener instead of a debounced click listener. The boolean from
    // target.onTouch goes straight back to the framework and decides whether the touch is
    // consumed.
    view = Utils.findRequiredView(source, R.id.lin_home, "method 'onTouch'");
    viewLinHome = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any other step, so the null check above
    // catches a repeated call.
    Act_Home target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code that runs after unbind must not
    // touch them.
    target.m_SeekBar = null;
    target.mTvDeviceModel = null;
    target.mTvVersion = null;

    // Removing the listeners stops the views from holding the target.
    viewLinJiliang.setOnClickListener(null);
    viewLinJiliang = null;
    viewLinPileDetection.setOnClickListener(null);
    viewLinPileDetection = null;
    viewIvBrightness.setOnClickListener(null);
    viewIvBrightness = null;
    viewIvPower.setOnClickListener(null);
    viewIvPower = null;
    viewLinSetting.setOnClickListener(null);
    viewLinSetting = null;
    viewLinUpdate.setOnClickListener(null);
    viewLinUpdate = null;
    viewLinHome.setOnTouchListener(null);
    viewLinHome = null;
  }
}
