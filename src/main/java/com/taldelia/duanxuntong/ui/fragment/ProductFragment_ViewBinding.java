/*
 * Binds ProductFragment's view fields by id from the inflated layout and sends clicks on the
 * search bar to onViewClicked through a debouncing listener. unbind reverses this: it nulls every
 * bound field and removes the click listener. It can run only once.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings were already released.
   */
  private ProductFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewLlSearch;

  public ProductFragment_ViewBinding(final ProductFragment target, View source) {
    this.target = target;

    target.cslRoot = Utils.findRequiredViewAsType(source, R.id.csl_root, "field 'cslRoot'", ConstraintLayout.class);
    // A required lookup, so a missing id fails with an error naming the field and method. The same
    // view is used both as the field and as the click source.
    View view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    viewLlSearch = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvProductLevelOne = Utils.findRequiredViewAsType(source, R.id.rv_product_level_one, "field 'rvProductLevelOne'", RecyclerView.class);
    target.rvProductLevelTwo = Utils.findRequiredViewAsType(source, R.id.rv_product_level_two, "field 'rvProductLevelTwo'", RecyclerView.class);
    target.srlLevelTwo = Utils.findRequiredViewAsType(source, R.id.srl_level_two, "field 'srlLevelTwo'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cslRoot = null;
    target.llSearch = null;
    target.rvProductLevelOne = null;
    target.rvProductLevelTwo = null;
    target.srlLevelTwo = null;
    target.loadingView = null;

    viewLlSearch.setOnClickListener(null);
    viewLlSearch = null;
  }
}
