/*
 * Connects DevActivity's annotated fields to views found under source and routes back taps to
 * onRlBackClicked; unbind undoes both. The single-argument constructor searches the window's decor
 * view, so it only works once the content view has been set.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.taldelia.duanxuntong.R;

public class DevActivity_ViewBinding implements Unbinder {
  private DevActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View view7f090260;

  public DevActivity_ViewBinding(DevActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevActivity_ViewBinding(final DevActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onRlBackClicked'");
    target.rlBack = view;
    view7f090260 = view;
    // The debouncing listener guards against rapid repeated taps calling onRlBackClicked more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlBackClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", androidx.appcompat.widget.AppCompatTextView.class);
    target.rlFun1 = Utils.findRequiredView(source, R.id.rl_fun1, "field 'rlFun1'");
    target.etPushToken = Utils.findRequiredViewAsType(source, R.id.et_pushToken, "field 'etPushToken'", TextInputEditText.class);
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.et_userId, "field 'etUserId'", TextInputEditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'etUserName'", TextInputEditText.class);
    target.etDeviceId = Utils.findRequiredViewAsType(source, R.id.et_deviceId, "field 'etDeviceId'", TextInputEditText.class);
    target.etAccessToken = Utils.findRequiredViewAsType(source, R.id.et_accessToken, "field 'etAccessToken'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    DevActivity target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.tvTitle = null;
    target.rlFun1 = null;
    target.etPushToken = null;
    target.etUserId = null;
    target.etUserName = null;
    target.etDeviceId = null;
    target.etAccessToken = null;

    // Clearing the listener removes the view's reference to the activity through the anonymous
    // listener.
    view7f090260.setOnClickListener(null);
    view7f090260 = null;
  }
}
