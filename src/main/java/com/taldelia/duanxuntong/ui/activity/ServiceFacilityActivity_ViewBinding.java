/*
 * Connects ServiceFacilityActivity's annotated fields and its back-button handler to views under a
 * given root, and undoes all of it in unbind. It must be built after the layout is set, because
 * every lookup is required and fails if a view is missing or has another type.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;

public class ServiceFacilityActivity_ViewBinding implements Unbinder {
  private ServiceFacilityActivity target;

  private View view7f090260;

  @UiThread
  public ServiceFacilityActivity_ViewBinding(ServiceFacilityActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceFacilityActivity_ViewBinding(final ServiceFacilityActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvMarkNum = Utils.findRequiredViewAsType(source, R.id.tv_mark_num, "field 'mTvMarkNum'", TextView.class);
    target.mTvMarkScope = Utils.findRequiredViewAsType(source, R.id.tv_mark_scope, "field 'mTvMarkScope'", TextView.class);
    target.mTvMarkInfo = Utils.findRequiredViewAsType(source, R.id.tv_mark_info, "field 'mTvMarkInfo'", TextView.class);
    target.mTvArgumentNum = Utils.findRequiredViewAsType(source, R.id.tv_argument_num, "field 'mTvArgumentNum'", TextView.class);
    target.mTvArgumentScope = Utils.findRequiredViewAsType(source, R.id.tv_argument_scope, "field 'mTvArgumentScope'", TextView.class);
    target.mTvArgumentInfo = Utils.findRequiredViewAsType(source, R.id.tv_argument_info, "field 'mTvArgumentInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    // Kept so that unbind can detach the listener from this same view.
    view7f090260 = view;
    // The debouncing listener drops a click that follows another too closely, and forwards the
    // rest to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFacilityActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and then the listener releases the activity's views from both the
    // activity and this binder.
    target.mTvTitle = null;
    target.mTvMarkNum = null;
    target.mTvMarkScope = null;
    target.mTvMarkInfo = null;
    target.mTvArgumentNum = null;
    target.mTvArgumentScope = null;
    target.mTvArgumentInfo = null;

    view7f090260.setOnClickListener(null);
    view7f090260 = null;
  }
}
