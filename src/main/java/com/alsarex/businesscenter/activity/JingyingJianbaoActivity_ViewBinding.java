/*
 * Binds the views of JingyingJianbaoActivity. The constructors look up six views by id in a source
 * view and assign them straight into the activity's fields, and unbind sets those fields back to
 * null. findRequiredViewAsType throws when a view is missing or of another type, naming the field
 * in its message.
 */
package com.alsarex.businesscenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.alsarex.businesscenter.R;

public class JingyingJianbaoActivity_ViewBinding implements Unbinder {
  private JingyingJianbaoActivity target;

  @UiThread
  public JingyingJianbaoActivity_ViewBinding(JingyingJianbaoActivity target) {
    // This form searches the whole window through its decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JingyingJianbaoActivity_ViewBinding(JingyingJianbaoActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.jingyingjianbao_webview, "field 'mWebView'", BridgeWebView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JingyingJianbaoActivity target = this.target;
    // A second unbind throws. target is cleared first, so this binding no longer holds the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.tvBack = null;
    target.back = null;
    target.titleName = null;
    target.tvSubmit = null;
    target.toolbar = null;
  }
}
