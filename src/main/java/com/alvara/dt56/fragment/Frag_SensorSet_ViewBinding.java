/*
 * Binds Frag_SensorSet's layout views to its fields with ButterKnife and sends clicks on the two
 * toggles and the two sensitivity fields to target.onClick. Each clickable view is also held in a
 * field of its own, so unbind can detach its listener after clearing the fragment's references.
 * findRequiredView fails when an id is missing from the inflated layout.
 */
package com.alvara.dt56.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvara.dt56.R;

public class Frag_SensorSet_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private Frag_SensorSet target;

  private View view2131231244;

  private View view2131231245;

  private View view2131230925;

  private View view2131230926;

  public Frag_SensorSet_ViewBinding(final Frag_SensorSet target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tog_jifen1, "field 'mTgJifen1' and method 'onClick'");
    target.mTgJifen1 = Utils.castView(view, R.id.tog_jifen1, "field 'mTgJifen1'", ToggleButton.class);
    view2131231244 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a double tap does not open two keyboards.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tog_jifen2, "field 'mTgJifen2' and method 'onClick'");
    target.mTgJifen2 = Utils.castView(view, R.id.tog_jifen2, "field 'mTgJifen2'", ToggleButton.class);
    view2131231245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_lingmindu1, "field 'mEtLingmindu1' and method 'onClick'");
    target.mEtLingmindu1 = Utils.castView(view, R.id.et_lingmindu1, "field 'mEtLingmindu1'", EditText.class);
    view2131230925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_lingmindu2, "field 'mEtLingmindu2' and method 'onClick'");
    target.mEtLingmindu2 = Utils.castView(view, R.id.et_lingmindu2, "field 'mEtLingmindu2'", EditText.class);
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three layouts get no listener, so they need no stored view field.
    target.mLinLingmindu1 = Utils.findRequiredViewAsType(source, R.id.lin_lingmindu1, "field 'mLinLingmindu1'", LinearLayout.class);
    target.mLinLingmindu2 = Utils.findRequiredViewAsType(source, R.id.lin_lingmindu2, "field 'mLinLingmindu2'", LinearLayout.class);
    target.mLin2 = Utils.findRequiredViewAsType(source, R.id.lin_2, "field 'mLin2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Frag_SensorSet target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTgJifen1 = null;
    target.mTgJifen2 = null;
    target.mEtLingmindu1 = null;
    target.mEtLingmindu2 = null;
    target.mLinLingmindu1 = null;
    target.mLinLingmindu2 = null;
    target.mLin2 = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    view2131231244.setOnClickListener(null);
    view2131231244 = null;
    view2131231245.setOnClickListener(null);
    view2131231245 = null;
    view2131230925.setOnClickListener(null);
    view2131230925 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
  }
}
