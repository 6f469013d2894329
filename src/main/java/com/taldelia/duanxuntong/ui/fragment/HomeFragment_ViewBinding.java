/*
 * Connects a HomeFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each required view by id in the source view, casts it to the field's type
 * and stores it on the target. For the search-interest text and the hidden search icon, it also
 * installs click listeners that forward to target.onViewClicked. unbind reverses all of this and
 * may run only once per binding.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.view.GrayFrameLayout;
import com.taldelia.duanxuntong.ui.view.HideTipsView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These references to the two clickable views are kept only so unbind can remove their listeners
   * after the target's own fields are cleared.
   */
  private View tvSelectInterestView;

  private View ivHiddenSearchView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that quotes the given description if the id
    // is absent or the view has a different type. A layout change that drops one of these ids
    // therefore breaks binding at creation, not later.
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", GrayFrameLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.cslEmpty = Utils.findRequiredViewAsType(source, R.id.csl_empty, "field 'cslEmpty'", ConstraintLayout.class);
    View view;
    // The view is fetched and cast in two steps because the same instance is needed both for the
    // field and for the listener below.
    view = Utils.findRequiredView(source, R.id.tv_select_interest, "field 'tvSelectInterest' and method 'onViewClicked'");
    target.tvSelectInterest = Utils.castView(view, R.id.tv_select_interest, "field 'tvSelectInterest'", TextView.class);
    tvSelectInterestView = view;
    // The debouncing listener lets rapid repeat clicks through only once, and both clickable views
    // share the single onViewClicked handler, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.htv = Utils.findRequiredViewAsType(source, R.id.htv, "field 'htv'", HideTipsView.class);
    target.ivHiddenLogo = Utils.findRequiredViewAsType(source, R.id.iv_hidden_logo, "field 'ivHiddenLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_hidden_search, "field 'ivHiddenSearch' and method 'onViewClicked'");
    target.ivHiddenSearch = Utils.castView(view, R.id.iv_hidden_search, "field 'ivHiddenSearch'", ImageView.class);
    ivHiddenSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlHiddenTop = Utils.findRequiredViewAsType(source, R.id.rl_hidden_top, "field 'rlHiddenTop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target first and checking it on entry makes a second unbind call fail loudly
    // instead of quietly running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRoot = null;
    target.rvContent = null;
    target.srlContent = null;
    target.cslEmpty = null;
    target.tvSelectInterest = null;
    target.htv = null;
    target.ivHiddenLogo = null;
    target.ivHiddenSearch = null;
    target.rlHiddenTop = null;

    // Listeners are detached so the views no longer hold a reference back to the fragment after
    // unbinding.
    tvSelectInterestView.setOnClickListener(null);
    tvSelectInterestView = null;
    ivHiddenSearchView.setOnClickListener(null);
    ivHiddenSearchView = null;
  }
}
