/*
 * Puts the fragment's recycler_list view into mRecyclerList when constructed, failing if that view
 * is absent or not a RecyclerView. On unbind it clears the field again.
 */
package com.alvara.dt56.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

@android.support.annotation.Keep
public class Frag_JiLiangDuoDao_ViewBinding implements Unbinder {
  private Frag_JiLiangDuoDao target;

  @android.support.annotation.UiThread
  public Frag_JiLiangDuoDao_ViewBinding(Frag_JiLiangDuoDao target, View source) {
    this.target = target;

    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    Frag_JiLiangDuoDao target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
  }
}
