/*
 * Binds three views of ProductInfoSearchFragment from the inflated root onto the fragment's
 * fields, and clears them again on unbind. The constructor looks each view up by id and casts it
 * to the field's type, failing if a view is missing or of another type. unbind may run only once,
 * and later calls throw.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.ui.view.flowlayout.FlowLayout;

public class ProductInfoSearchFragment_ViewBinding implements Unbinder {
  private ProductInfoSearchFragment target;

  public ProductInfoSearchFragment_ViewBinding(ProductInfoSearchFragment target, View source) {
    this.target = target;

    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", AppCompatImageView.class);
    target.flHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'flHistory'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    ProductInfoSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.llRoot = null;
    target.ivClear = null;
    target.flHistory = null;
  }
}
