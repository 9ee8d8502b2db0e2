/*
 * Wires the single-channel acquisition fragment to its inflated layout. Three ImageViews are
 * stored in fields and have their clicks routed to the fragment's onClick, while two wave views, a
 * RecyclerView and two TextViews are only stored. There is no one-argument constructor, so the
 * caller passes the root view; unbind clears all eight fields and the three listeners, and may run
 * only once.
 */
package com.alvara.dt56.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.WaveView;
import com.alvara.dt56.widget.WaveView_DanDao;

/**
 * Binds the single-channel acquisition page. The scroll buttons and the menu icon route to
 * target.onClick.
 */
public class Frag_DanDao_ViewBinding implements Unbinder {
  private Frag_DanDao target;

  /**
   * Views that get listeners are kept so unbind can detach them.
   */
  private View viewBtnLeft;
  private View viewBtnRight;
  private View viewIvMenu;

  /**
   * Views are searched inside source, the fragment's inflated root, since a fragment has no window
   * of its own to start from.
   */
  public Frag_DanDao_ViewBinding(final Frag_DanDao target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft' and method 'onClick'");
    // castView throws unless btn_left is an ImageView; the string names the field for that error.
    target.mBtnLeft = Utils.castView(view, R.id.btn_left, "field 'mBtnLeft'", ImageView.class);
    viewBtnLeft = view;
    // The debouncing listener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onClick'");
    target.mBtnRight = Utils.castView(view, R.id.btn_right, "field 'mBtnRight'", ImageView.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The menu icon shares the fragment's one onClick with both scroll buttons, so that handler
    // must branch on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'mIvMenu' and method 'onClick'");
    target.mIvMenu = Utils.castView(view, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five views get no listener, so findRequiredViewAsType does lookup and type check in
    // one call and nothing is kept for unbind.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'mWaveView'", WaveView.class);
    target.mTvLuoChui = Utils.findRequiredViewAsType(source, R.id.tv_luochui, "field 'mTvLuoChui'", TextView.class);
    target.mWaveviewList = Utils.findRequiredViewAsType(source, R.id.waveviewList, "field 'mWaveviewList'", WaveView_DanDao.class);
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    Frag_DanDao target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are null from here on, so its code must not use them after
    // unbind.
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mIvMenu = null;
    target.mWaveView = null;
    target.mTvLuoChui = null;
    target.mWaveviewList = null;
    target.mRecyclerList = null;
    target.mTvCount = null;

    // Removing the listeners stops the views from holding the target.
    viewBtnLeft.setOnClickListener(null);
    // Only these three views had listeners, so only they are detached.
    viewBtnLeft = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
  }
}
