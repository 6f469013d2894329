/*
 * Connects LogoutReasonActivity to its layout. It looks up each required view under a root view
 * and stores it in the activity's package-private fields. It sends clicks on rl_fun1, tv_verify
 * and rl_back to the activity's onClick through debouncing listeners. Those three clickable views
 * are kept so that unbind can detach their listeners. unbind then nulls every field and can
 * succeed only once.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taldelia.duanxuntong.R;

public class LogoutReasonActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LogoutReasonActivity target;

  private View rlFun1View;

  private View tvVerifyView;

  private View rlBackView;

  public LogoutReasonActivity_ViewBinding(LogoutReasonActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutReasonActivity_ViewBinding(final LogoutReasonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rl_fun1, "field 'rlFun1' and method 'onClick'");
    target.rlFun1 = Utils.castView(view, R.id.rl_fun1, "field 'rlFun1'", RelativeLayout.class);
    rlFun1View = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes right after another,
    // which keeps a double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.etOtherReason = Utils.findRequiredViewAsType(source, R.id.et_other_reason, "field 'etOtherReason'", EditText.class);
    target.tvFontNumber = Utils.findRequiredViewAsType(source, R.id.tv_font_number, "field 'tvFontNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onClick'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    tvVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rgReason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rgReason'", RadioGroup.class);
    // rl_back has no field in the activity; the view is kept only so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    rlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LogoutReasonActivity target = this.target;
    // A second call fails fast instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFun1 = null;
    target.tvTitle = null;
    target.etOtherReason = null;
    target.tvFontNumber = null;
    target.tvVerify = null;
    target.rgReason = null;

    // Detaching the listeners drops their references to the activity, so a view that outlives the
    // binding no longer calls into it.
    rlFun1View.setOnClickListener(null);
    rlFun1View = null;
    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
