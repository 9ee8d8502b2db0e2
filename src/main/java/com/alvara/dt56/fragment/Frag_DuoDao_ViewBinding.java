/*
 * Binds Frag_DuoDao's mRecyclerList to the recycler_list view and clears it on unbind.
 * findRequiredViewAsType fails the constructor if the view is missing or has another type.
 */
package com.alvara.dt56.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvara.dt56.R;
import com.alvara.dt56.widget.MyRecyclerView;

public class Frag_DuoDao_ViewBinding implements Unbinder {
  private Frag_DuoDao target;

  @UiThread
  public Frag_DuoDao_ViewBinding(Frag_DuoDao target, View source) {
    this.target = target;

    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", MyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Frag_DuoDao target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
  }
}
