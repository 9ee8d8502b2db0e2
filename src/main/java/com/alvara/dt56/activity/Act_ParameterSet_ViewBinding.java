/*
 * Finds the parameter screen's four tab radio buttons, its reset button and two more buttons. It
 * stores the first five in the activity and routes clicks on all seven to the same target.onClick.
 * unbind clears the five activity fields, then detaches every listener through the views this
 * object kept, so ok and finish are reachable only from here.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the tab buttons and the reset button of the parameter screen; tabs, reset, ok and finish all
 * route to target.onClick.
 */
public class Act_ParameterSet_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, which relies on that to refuse a second call.
   */
  private Act_ParameterSet target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewRbJiben;
  private View viewRbPile;
  private View viewRbGaoji;
  private View viewRbSensor;
  private View viewBtnReset;
  private View viewBtnOk;
  private View viewBtnFinish;

  public Act_ParameterSet_ViewBinding(Act_ParameterSet target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A required lookup that finds no view, or a view of the wrong type, throws and leaves the
   * earlier bindings in place.
   */
  public Act_ParameterSet_ViewBinding(final Act_ParameterSet target, View source) {
    this.target = target;

    View view;
    // The tabs get click listeners rather than checked-change listeners.
    // CompoundButton.performClick toggles the state before it calls the listener, so onClick sees
    // the tapped tab already checked.
    view = Utils.findRequiredView(source, R.id.rb_jiben, "field 'mRbJiben' and method 'onClick'");
    target.mRbJiben = Utils.castView(view, R.id.rb_jiben, "field 'mRbJiben'", RadioButton.class);
    viewRbJiben = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_pile, "field 'mRbPile' and method 'onClick'");
    target.mRbPile = Utils.castView(view, R.id.rb_pile, "field 'mRbPile'", RadioButton.class);
    viewRbPile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_gaoji, "field 'mRbGaoji' and method 'onClick'");
    target.mRbGaoji = Utils.castView(view, R.id.rb_gaoji, "field 'mRbGaoji'", RadioButton.class);
    viewRbGaoji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_sensor, "field 'mRbSensor' and method 'onClick'");
    target.mRbSensor = Utils.castView(view, R.id.rb_sensor, "field 'mRbSensor'", RadioButton.class);
    viewRbSensor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reset is the last view given an activity field; the two below get listeners only.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onClick'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", Button.class);
    viewBtnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_ok has no activity field, so viewBtnOk alone keeps it for unbind, and the same holds for
    // btn_finish below.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    Act_ParameterSet target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only five fields were set, so only five are cleared; ok and finish are handled in the
    // listener block below.
    target.mRbJiben = null;
    target.mRbPile = null;
    target.mRbGaoji = null;
    target.mRbSensor = null;
    target.mBtnReset = null;

    // Removing the listeners stops the views from holding the target.
    viewRbJiben.setOnClickListener(null);
    viewRbJiben = null;
    viewRbPile.setOnClickListener(null);
    viewRbPile = null;
    viewRbGaoji.setOnClickListener(null);
    viewRbGaoji = null;
    viewRbSensor.setOnClickListener(null);
    viewRbSensor = null;
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnFinish.setOnClickListener(null);
    // After this the object keeps neither the activity nor any view.
    viewBtnFinish = null;
  }
}
