/*
 * Connects Act_Setting's four radio buttons to both a field and a click handler. Each button is
 * looked up once with findRequiredView. castView checks that it is a RadioButton and stores it in
 * the target, and the same view object gets the debounced listener that calls target.OnClick.
 * unbind clears the four fields and listeners, and a second call throws because target is already
 * null.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the four tab buttons of the settings screen. Each one routes to target.OnClick.
 */
public class Act_Setting_ViewBinding implements Unbinder {
  private Act_Setting target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewShebeixinxiSet;
  private View viewNetSet;
  private View viewGexinghuaSet;
  private View viewAboutUs;

  public Act_Setting_ViewBinding(Act_Setting target) {
    // The decor view must already hold the inflated layout, so this runs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Setting_ViewBinding(final Act_Setting target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.shebeixinxi_set, "field 'mRbSet_SheBei' and method 'OnClick'");
    // castView throws if the view under this id is not a RadioButton. The description string names
    // both the field and the method so the error shows which binding failed.
    target.mRbSet_SheBei = Utils.castView(view, R.id.shebeixinxi_set, "field 'mRbSet_SheBei'", RadioButton.class);
    viewShebeixinxiSet = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.net_set, "field 'mRbSet_Net' and method 'OnClick'");
    target.mRbSet_Net = Utils.castView(view, R.id.net_set, "field 'mRbSet_Net'", RadioButton.class);
    viewNetSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gexinghua_set, "field 'mRbSet_GeXingHua' and method 'OnClick'");
    target.mRbSet_GeXingHua = Utils.castView(view, R.id.gexinghua_set, "field 'mRbSet_GeXingHua'", RadioButton.class);
    viewGexinghuaSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'mRbSet_AboutUs' and method 'OnClick'");
    target.mRbSet_AboutUs = Utils.castView(view, R.id.about_us, "field 'mRbSet_AboutUs'", RadioButton.class);
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a repeated unbind fail at the check instead of clearing twice.
    Act_Setting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's radio button fields are null after this, so they must not be used once unbind
    // has run.
    target.mRbSet_SheBei = null;
    target.mRbSet_Net = null;
    target.mRbSet_GeXingHua = null;
    target.mRbSet_AboutUs = null;

    // Removing the listeners stops the views from holding the target.
    viewShebeixinxiSet.setOnClickListener(null);
    viewShebeixinxiSet = null;
    viewNetSet.setOnClickListener(null);
    viewNetSet = null;
    viewGexinghuaSet.setOnClickListener(null);
    viewGexinghuaSet = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
  }
}
