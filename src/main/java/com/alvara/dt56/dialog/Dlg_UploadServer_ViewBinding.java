/*
 * Fills the five @BindView fields of a Dlg_UploadServer with views looked up by id, and sets them
 * back to null on unbind. The one-argument constructor searches the dialog window's decor view.
 * Each lookup requires a view with that id and type, and its quoted text names the field in the
 * error if the lookup fails.
 */
package com.alvara.dt56.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

public class Dlg_UploadServer_ViewBinding implements Unbinder {
  private Dlg_UploadServer target;

  public Dlg_UploadServer_ViewBinding(Dlg_UploadServer target) {
    // The decor view holds the whole content of the dialog window, so setContentView must have run
    // before this.
    this(target, target.getWindow().getDecorView());
  }

  public Dlg_UploadServer_ViewBinding(Dlg_UploadServer target, View source) {
    this.target = target;

    target.mButtonHc = Utils.findRequiredViewAsType(source, R.id.radioButton1, "field 'mButtonHc'", RadioButton.class);
    target.mButtonOther = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'mButtonOther'", RadioButton.class);
    target.bt_uploadSet = Utils.findRequiredViewAsType(source, R.id.bt_uploadSet, "field 'bt_uploadSet'", Button.class);
    target.mBtn_Yes = Utils.findRequiredViewAsType(source, R.id.bt_yes, "field 'mBtn_Yes'", Button.class);
    target.mBtn_Cancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'mBtn_Cancel'", Button.class);
  }

  @Override
  public void unbind() {
    Dlg_UploadServer target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding keeps no reference to the dialog.
    this.target = null;

    target.mButtonHc = null;
    target.mButtonOther = null;
    target.bt_uploadSet = null;
    target.mBtn_Yes = null;
    target.mBtn_Cancel = null;
  }
}
