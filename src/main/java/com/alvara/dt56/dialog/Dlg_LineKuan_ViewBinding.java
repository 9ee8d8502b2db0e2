/*
 * Looks up five LinearLayout rows and two buttons by id under a given root, stores the rows into
 * the dialog's mLine1 to mLine5 fields and routes clicks on all seven views to the dialog's one
 * onClick, which has to branch on the clicked view's id. The constructor does all the work at
 * once, so every id must be present in the layout when it runs. unbind clears the row fields and
 * all seven listeners and may run only once.
 */
package com.alvara.dt56.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the five width rows and the yes/no buttons of the line width dialog to target.onClick.
 */
public class Dlg_LineKuan_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how unbind detects a repeated call.
   */
  private Dlg_LineKuan target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewLine1;
  private View viewLine2;
  private View viewLine3;
  private View viewLine4;
  private View viewLine5;
  private View viewBtNo;
  private View viewBtYes;

  public Dlg_LineKuan_ViewBinding(Dlg_LineKuan target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public Dlg_LineKuan_ViewBinding(final Dlg_LineKuan target, View source) {
    this.target = target;

    View view;
    // Throws if line1 is not under source; the string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.line1, "field 'mLine1' and method 'onClick'");
    // castView throws unless the view is a LinearLayout, so changing the row's view type in the
    // layout fails here, at bind time.
    target.mLine1 = Utils.castView(view, R.id.line1, "field 'mLine1'", LinearLayout.class);
    viewLine1 = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line2, "field 'mLine2' and method 'onClick'");
    target.mLine2 = Utils.castView(view, R.id.line2, "field 'mLine2'", LinearLayout.class);
    viewLine2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line3, "field 'mLine3' and method 'onClick'");
    target.mLine3 = Utils.castView(view, R.id.line3, "field 'mLine3'", LinearLayout.class);
    viewLine3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line4, "field 'mLine4' and method 'onClick'");
    target.mLine4 = Utils.castView(view, R.id.line4, "field 'mLine4'", LinearLayout.class);
    viewLine4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line5, "field 'mLine5' and method 'onClick'");
    target.mLine5 = Utils.castView(view, R.id.line5, "field 'mLine5'", LinearLayout.class);
    viewLine5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_no and bt_yes get listeners but no field on the dialog, so the dialog sees them only as
    // the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.bt_no, "method 'onClick'");
    viewBtNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_yes, "method 'onClick'");
    viewBtYes = view;
    // The debounce flag is shared by every such listener, so a row tap quickly followed by a tap
    // on yes drops the yes until the posted re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Dlg_LineKuan target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's row fields are null, so its code must not touch them once unbind has
    // run.
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mLine5 = null;

    // Removing the listeners stops the views from holding the target.
    viewLine1.setOnClickListener(null);
    // Listeners come off all seven views, including the two buttons that never had a field on the
    // dialog.
    viewLine1 = null;
    viewLine2.setOnClickListener(null);
    viewLine2 = null;
    viewLine3.setOnClickListener(null);
    viewLine3 = null;
    viewLine4.setOnClickListener(null);
    viewLine4 = null;
    viewLine5.setOnClickListener(null);
    viewLine5 = null;
    viewBtNo.setOnClickListener(null);
    viewBtNo = null;
    viewBtYes.setOnClickListener(null);
    viewBtYes = null;
  }
}
