/*
 * Looks up the eight colour swatch views by id under a given root and sends every click on them to
 * the dialog's single onClick, which must tell them apart by the clicked view's id. No field of
 * the dialog is filled, only listeners are set. The lookups run in the constructor, so the
 * dialog's layout must already be in place, and unbind undoes the listeners and may run only once.
 */
package com.alvara.dt56.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the eight colour swatches of the palette dialog to target.onClick.
 */
public class Dlg_LineColor_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind, where that null is the marker checked on a
   * later call.
   */
  private Dlg_LineColor target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewColor1;
  private View viewColor2;
  private View viewColor3;
  private View viewColor4;
  private View viewColor5;
  private View viewColor6;
  private View viewColor7;
  private View viewColor8;

  public Dlg_LineColor_ViewBinding(Dlg_LineColor target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can capture it; they keep this parameter itself,
   * not the field, which is why clearing the field alone would not release the dialog.
   */
  public Dlg_LineColor_ViewBinding(final Dlg_LineColor target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if color_1 is not under source; the string is only the wording of
    // that error.
    view = Utils.findRequiredView(source, R.id.color_1, "method 'onClick'");
    viewColor1 = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The one local is reused for every swatch, so each view is copied into its own field before
    // the next lookup replaces it.
    view = Utils.findRequiredView(source, R.id.color_2, "method 'onClick'");
    viewColor2 = view;
    // ButterKnife shares one debounce flag across all its listeners, so after a tap on any swatch,
    // a tap on another is also dropped until the posted re-enable runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_3, "method 'onClick'");
    viewColor3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_4, "method 'onClick'");
    viewColor4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_5, "method 'onClick'");
    viewColor5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_6, "method 'onClick'");
    viewColor6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_7, "method 'onClick'");
    viewColor7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_8, "method 'onClick'");
    viewColor8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the dialog reachable for the rest of this method while the field is
    // already null.
    Dlg_LineColor target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the views from holding the target.
    viewColor1.setOnClickListener(null);
    // Nulling each view field lets the swatches be collected even while this binder is still
    // referenced.
    viewColor1 = null;
    viewColor2.setOnClickListener(null);
    viewColor2 = null;
    viewColor3.setOnClickListener(null);
    viewColor3 = null;
    viewColor4.setOnClickListener(null);
    viewColor4 = null;
    viewColor5.setOnClickListener(null);
    viewColor5 = null;
    viewColor6.setOnClickListener(null);
    viewColor6 = null;
    viewColor7.setOnClickListener(null);
    viewColor7 = null;
    viewColor8.setOnClickListener(null);
    viewColor8 = null;
  }
}
