/*
 * Looks up the views of the file screen under a given root, stores fifteen of them in the
 * activity's fields, and attaches listeners that forward list item clicks, sort icon clicks and
 * button clicks to the activity. The constructor does both jobs in one pass, view by view. unbind
 * reverses that pass: it clears the activity's fields, then detaches each listener through the
 * views this object kept. One instance binds one activity once, and unbind is meant to run after
 * the constructor has finished.
 */
package com.alvara.dt56.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

/**
 * Binds the file screen: memory gauge, the two lists (item clicks to target.onItemClick), the sort
 * icons and the buttons (clicks to target.onClick).
 */
public class Act_FileSelect_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind tells that the bindings
   * are already gone.
   */
  private Act_FileSelect target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewProList;
  /**
   * Held as a plain View, like viewProList, so unbind has to cast it back to AdapterView to clear
   * its item listener.
   */
  private View viewGjList;
  private View viewIvProName;
  private View viewIvProTime;
  private View viewIvGjName;
  private View viewIvGjTime;
  private View viewBtnReturn;
  private View viewProAllselect;
  private View viewGjAllselect;
  private View viewBtnBrowse;
  private View viewBtnUpload;
  private View viewBtnUPan;
  private View viewBtnDelect;

  /**
   * Call this only after the activity has set its content view; otherwise the required lookups
   * below find nothing and throw.
   */
  public Act_FileSelect_ViewBinding(Act_FileSelect target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any root that contains every id used below, not only the decor view.
   */
  public Act_FileSelect_ViewBinding(final Act_FileSelect target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error. If a later lookup throws, the fields and
    // listeners set before it stay in place.
    target.mProgMemory = Utils.findRequiredViewAsType(source, R.id.pb_memory, "field 'mProgMemory'", ProgressBar.class);
    target.mTvMemory = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'mTvMemory'", TextView.class);
    // A view that needs both a field and a listener is found once as a plain View. castView then
    // checks its type for the field, and the same object gets the listener.
    view = Utils.findRequiredView(source, R.id.pro_list, "field 'mListView_Pro' and method 'onItemClick'");
    target.mListView_Pro = Utils.castView(view, R.id.pro_list, "field 'mListView_Pro'", ListView.class);
    // Kept apart from target.mListView_Pro because unbind nulls that field before it detaches the
    // listener.
    viewProList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Item clicks use a plain listener rather than a debouncing one, so every tap on a row
      // reaches the activity.
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Both lists forward to the same target.onItemClick, so the activity must tell them apart
        // by the AdapterView passed as p0. p2 is the row position and p3 its row id.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.gj_list, "field 'mListView_Gj' and method 'onItemClick'");
    target.mListView_Gj = Utils.castView(view, R.id.gj_list, "field 'mListView_Gj'", ListView.class);
    viewGjList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pro_name, "field 'mIcProName' and method 'onProNameSort'");
    target.mIcProName = Utils.castView(view, R.id.iv_pro_name, "field 'mIcProName'", ImageView.class);
    viewIvProName = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProNameSort(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pro_time, "field 'mIcProTime' and method 'onProDataSort'");
    target.mIcProTime = Utils.castView(view, R.id.iv_pro_time, "field 'mIcProTime'", ImageView.class);
    viewIvProTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProDataSort(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gj_name, "field 'mIvGjName' and method 'onFileNameSort'");
    target.mIvGjName = Utils.castView(view, R.id.iv_gj_name, "field 'mIvGjName'", ImageView.class);
    viewIvGjName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileNameSort(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gj_time, "field 'mIvGjTime' and method 'onFileDataSort'");
    target.mIvGjTime = Utils.castView(view, R.id.iv_gj_time, "field 'mIvGjTime'", ImageView.class);
    viewIvGjTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileDataSort(p0);
      }
    });
    // All seven buttons from here share target.onClick, so the activity can tell them apart only
    // by the view passed as p0.
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'mBtnReturn' and method 'onClick'");
    target.mBtnReturn = Utils.castView(view, R.id.btn_return, "field 'mBtnReturn'", Button.class);
    viewBtnReturn = view;
    // ButterKnife's debounce flag is shared by every DebouncingOnClickListener. A tap on one of
    // these buttons therefore also drops a tap on any other bound view until the main thread runs
    // the re-enable that the listener posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pro_allselect, "field 'mBtnProAllSel' and method 'onClick'");
    target.mBtnProAllSel = Utils.castView(view, R.id.pro_allselect, "field 'mBtnProAllSel'", Button.class);
    viewProAllselect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gj_allselect, "field 'mBtnGJAllSel' and method 'onClick'");
    target.mBtnGJAllSel = Utils.castView(view, R.id.gj_allselect, "field 'mBtnGJAllSel'", Button.class);
    viewGjAllselect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_browse, "field 'mBtnBrowse' and method 'onClick'");
    target.mBtnBrowse = Utils.castView(view, R.id.btn_browse, "field 'mBtnBrowse'", Button.class);
    viewBtnBrowse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'onClick'");
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", Button.class);
    viewBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_uPan, "field 'mBtnToUpan' and method 'onClick'");
    target.mBtnToUpan = Utils.castView(view, R.id.btn_uPan, "field 'mBtnToUpan'", Button.class);
    viewBtnUPan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delect, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delect, "field 'mBtnDelete'", Button.class);
    viewBtnDelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    Act_FileSelect target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call to unbind hits the check above.
    this.target = null;

    // Every view field the constructor set is nulled here, so the activity must not use these
    // views after unbind returns.
    target.mProgMemory = null;
    target.mTvMemory = null;
    target.mListView_Pro = null;
    target.mListView_Gj = null;
    target.mIcProName = null;
    target.mIcProTime = null;
    target.mIvGjName = null;
    target.mIvGjTime = null;
    target.mBtnReturn = null;
    target.mBtnProAllSel = null;
    target.mBtnGJAllSel = null;
    target.mBtnBrowse = null;
    target.mBtnUpload = null;
    target.mBtnToUpan = null;
    target.mBtnDelete = null;

    // Removing the listeners stops the views from holding the target.
    ((AdapterView<?>) viewProList).setOnItemClickListener(null);
    // Dropping this object's own reference as well lets the view be released even if the binding
    // object lives on.
    viewProList = null;
    ((AdapterView<?>) viewGjList).setOnItemClickListener(null);
    viewGjList = null;
    viewIvProName.setOnClickListener(null);
    viewIvProName = null;
    viewIvProTime.setOnClickListener(null);
    viewIvProTime = null;
    viewIvGjName.setOnClickListener(null);
    viewIvGjName = null;
    viewIvGjTime.setOnClickListener(null);
    viewIvGjTime = null;
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
    viewProAllselect.setOnClickListener(null);
    viewProAllselect = null;
    viewGjAllselect.setOnClickListener(null);
    viewGjAllselect = null;
    viewBtnBrowse.setOnClickListener(null);
    viewBtnBrowse = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
    viewBtnUPan.setOnClickListener(null);
    viewBtnUPan = null;
    // Last detach. After this the object holds no views and no target.
    viewBtnDelect.setOnClickListener(null);
    viewBtnDelect = null;
  }
}
