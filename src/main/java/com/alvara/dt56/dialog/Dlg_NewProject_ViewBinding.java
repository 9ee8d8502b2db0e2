/*
 * Fills mSpPileShape of a Dlg_NewProject by looking up R.id.sp_pile_shape in the given view, which
 * is the dialog's decor view by default, and fails if that view is missing or of another type.
 * unbind clears the field, and a second unbind throws.
 */
package com.alvara.dt56.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Dlg_NewProject_ViewBinding implements Unbinder {
  private Dlg_NewProject target;

  public Dlg_NewProject_ViewBinding(Dlg_NewProject target) {
    this(target, target.getWindow().getDecorView());
  }

  public Dlg_NewProject_ViewBinding(Dlg_NewProject target, View source) {
    this.target = target;

    target.mSpPileShape = Utils.findRequiredViewAsType(source, R.id.sp_pile_shape, "field 'mSpPileShape'", ZView_Common_ParaSpinner.class);
  }

  @Override
  public void unbind() {
    Dlg_NewProject target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpPileShape = null;
  }
}
