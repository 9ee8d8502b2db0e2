package com.alvara.dt56.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the about page: only the return button, routed to target.onClick.
 */
public class Frag_System_AboutUs_ViewBinding implements Unbinder {
  private Frag_System_AboutUs target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnReturn;

  public Frag_System_AboutUs_ViewBinding(final Frag_System_AboutUs target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    viewBtnReturn = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Frag_System_AboutUs target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
  }
}
