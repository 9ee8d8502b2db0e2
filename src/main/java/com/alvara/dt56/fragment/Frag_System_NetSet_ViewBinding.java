/*
 * Connects a Frag_System_NetSet instance to its layout's views. The constructor finds each view by
 * id, stores it in the target's fields and attaches forwarding listeners. unbind nulls those
 * fields and removes the listeners. unbind may run only once, after the constructor.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.view.ZView_Common_ParaSpinner;

/**
 * Binds the network page. Buttons route to target.onClick and the server spinner to
 * target.onItemSelected.
 */
public class Frag_System_NetSet_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the binding as cleared.
   */
  private Frag_System_NetSet target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnWifi;
  private View viewServerSet;
  private View viewSpNetworkServer;
  private View viewBtnSearch;
  private View viewBtnReturn;

  /**
   * The Utils lookups throw if source lacks any of these ids or a view has another type, so a
   * mismatched layout fails at bind time.
   */
  public Frag_System_NetSet_ViewBinding(final Frag_System_NetSet target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_wifi, "field 'mBtnWifi' and method 'onClick'");
    // btn_wifi is a ToggleButton but gets a click listener. The target hears of it through
    // onClick, not a checked-change callback.
    target.mBtnWifi = Utils.castView(view, R.id.btn_wifi, "field 'mBtnWifi'", ToggleButton.class);
    viewBtnWifi = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.server_set, "field 'mServerSet' and method 'onClick'");
    target.mServerSet = Utils.castView(view, R.id.server_set, "field 'mServerSet'", Button.class);
    viewServerSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_network_server, "field 'mBtn_NetworkServer' and method 'onItemSelected'");
    target.mBtn_NetworkServer = Utils.castView(view, R.id.sp_network_server, "field 'mBtn_NetworkServer'", ZView_Common_ParaSpinner.class);
    viewSpNetworkServer = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Spinners also report selections made from code, such as setSelection, so the target sees
        // those as well.
        target.onItemSelected(p0, p1, p2, p3);
      }

      // A cleared selection is ignored; nothing is forwarded.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // m_et_wifiname is only stored and gets no listener, so unbind just nulls it.
    target.m_et_wifiname = Utils.findRequiredViewAsType(source, R.id.et_wifiname, "field 'm_et_wifiname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mbtnSearch' and method 'onClick'");
    target.mbtnSearch = Utils.castView(view, R.id.btn_search, "field 'mbtnSearch'", Button.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_return has no target field; viewBtnReturn is its only reference.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    viewBtnReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Frag_System_NetSet target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind fails on the check above.
    this.target = null;

    // From here on the target can no longer reach these views.
    target.mBtnWifi = null;
    target.mServerSet = null;
    target.mBtn_NetworkServer = null;
    target.m_et_wifiname = null;
    target.mbtnSearch = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnWifi.setOnClickListener(null);
    viewBtnWifi = null;
    viewServerSet.setOnClickListener(null);
    viewServerSet = null;
    ((AdapterView<?>) viewSpNetworkServer).setOnItemSelectedListener(null);
    // The spinner is detached through the item-selected listener it was bound with.
    viewSpNetworkServer = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
  }
}
