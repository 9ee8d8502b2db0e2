/*
 * Binds the device-settings fragment's views and its click and long-click handlers to a layout,
 * then detaches them again. The constructor looks up each required view by resource ID, casts it,
 * and stores it in a field on the target fragment. Views that get listeners are also kept in this
 * object's own fields, so that unbind() can remove those listeners later. Every listener only
 * forwards the event to the fragment's onClick or onLongClick. unbind() must be called once, after
 * the constructor; it clears the fragment's fields and this object's fields.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

public class Frag_System_DevSet_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which also makes it the marker for bindings that were already
   * cleared.
   */
  private Frag_System_DevSet target;

  /**
   * These are the views that have listeners attached, kept so unbind() can remove the listeners
   * without looking the views up again.
   */
  private View testDateView;
  private View devTypeView;
  private View devNoView;
  private View btnReturnView;
  private View btnOkView;
  private View btnBianjiView;

  public Frag_System_DevSet_ViewBinding(final Frag_System_DevSet target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted description in the message if the ID is
    // missing from the layout or the view is not of the given class.
    target.mEt_Test_company = Utils.findRequiredViewAsType(source, R.id.test_company, "field 'mEt_Test_company'", EditText.class);
    target.mEt_Test_man = Utils.findRequiredViewAsType(source, R.id.test_man, "field 'mEt_Test_man'", EditText.class);
    target.mEt_Post_no = Utils.findRequiredViewAsType(source, R.id.post_no, "field 'mEt_Post_no'", EditText.class);
    target.mEt_Test_no = Utils.findRequiredViewAsType(source, R.id.test_no, "field 'mEt_Test_no'", EditText.class);
    View view;
    // The view is found once and then cast, so the field and the click listener refer to the same
    // test_date view.
    view = Utils.findRequiredView(source, R.id.test_date, "field 'mBtn_Test_date' and method 'onClick'");
    target.mBtn_Test_date = Utils.castView(view, R.id.test_date, "field 'mBtn_Test_date'", Button.class);
    testDateView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been re-enabled on the main thread, and then calls doClick, which forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBtn_JianDingZouQi = Utils.findRequiredViewAsType(source, R.id.btn_jiandingzouqi, "field 'mBtn_JianDingZouQi'", ZView_Common_ParaSpinner.class);
    target.mBtn_JianDingWarning = Utils.findRequiredViewAsType(source, R.id.test_warn, "field 'mBtn_JianDingWarning'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.dev_type, "field 'mEt_Dev_type' and method 'onLongClick'");
    target.mEt_Dev_type = Utils.castView(view, R.id.dev_type, "field 'mEt_Dev_type'", EditText.class);
    devTypeView = view;
    // The returned boolean is the fragment's own result; true consumes the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dev_no, "field 'mEt_Dev_no' and method 'onLongClick'");
    target.mEt_Dev_no = Utils.castView(view, R.id.dev_no, "field 'mEt_Dev_no'", EditText.class);
    devNoView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.mTvFirmware = Utils.findRequiredViewAsType(source, R.id.tv_firmware, "field 'mTvFirmware'", TextView.class);
    target.mTvSystem = Utils.findRequiredViewAsType(source, R.id.tv_system, "field 'mTvSystem'", TextView.class);
    target.mTvApp = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'mTvApp'", TextView.class);
    target.mTvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'mTvDevice'", TextView.class);
    // btn_return has no field on the fragment; the only reference to it is kept here so its
    // listener can be cleared.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    btnReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_ok gets both listeners; if the fragment's onLongClick returns true, Android does not
    // deliver a click for that same press.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick' and method 'onLongClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bianji, "method 'onClick'");
    btnBianjiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second call to unbind()
    // hits the null check and throws.
    Frag_System_DevSet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from holding views of a layout that is
    // being torn down.
    target.mEt_Test_company = null;
    target.mEt_Test_man = null;
    target.mEt_Post_no = null;
    target.mEt_Test_no = null;
    target.mBtn_Test_date = null;
    target.mBtn_JianDingZouQi = null;
    target.mBtn_JianDingWarning = null;
    target.mEt_Dev_type = null;
    target.mEt_Dev_no = null;
    target.mTvFirmware = null;
    target.mTvSystem = null;
    target.mTvApp = null;
    target.mTvDevice = null;

    // Removing the listeners drops each view's reference to the fragment through the anonymous
    // listener classes.
    testDateView.setOnClickListener(null);
    testDateView = null;
    devTypeView.setOnLongClickListener(null);
    devTypeView = null;
    devNoView.setOnLongClickListener(null);
    devNoView = null;
    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    btnOkView.setOnClickListener(null);
    btnOkView.setOnLongClickListener(null);
    btnOkView = null;
    btnBianjiView.setOnClickListener(null);
    btnBianjiView = null;
  }
}
