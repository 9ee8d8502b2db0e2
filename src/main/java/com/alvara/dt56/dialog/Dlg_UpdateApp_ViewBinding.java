package com.alvara.dt56.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the app update dialog: the name, the release-notes toggle and text, and the three buttons
 * routed to target.onClick. The progress bar is looked up by the dialog itself when a download starts.
 */
public class Dlg_UpdateApp_ViewBinding implements Unbinder {
  private Dlg_UpdateApp target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnCheckUpdateTowifi;
  private View viewBtnReturn;
  private View viewBtnCheckUpdateToU;

  public Dlg_UpdateApp_ViewBinding(Dlg_UpdateApp target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Dlg_UpdateApp_ViewBinding(final Dlg_UpdateApp target, View source) {
    this.target = target;

    View view;
    target.mCbIsShowInfo = Utils.findRequiredViewAsType(source, R.id.cb_version_info, "field 'mCbIsShowInfo'", CheckBox.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvName'", TextView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'mTvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_update_towifi, "method 'onClick'");
    viewBtnCheckUpdateTowifi = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    viewBtnReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_update_toU, "method 'onClick'");
    viewBtnCheckUpdateToU = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Dlg_UpdateApp target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbIsShowInfo = null;
    target.mTvName = null;
    target.mTvInfo = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnCheckUpdateTowifi.setOnClickListener(null);
    viewBtnCheckUpdateTowifi = null;
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
    viewBtnCheckUpdateToU.setOnClickListener(null);
    viewBtnCheckUpdateToU = null;
  }
}
