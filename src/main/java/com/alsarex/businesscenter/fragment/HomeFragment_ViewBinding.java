/*
 * Binds the home screen's views from an inflated layout into a HomeFragment and routes clicks on
 * six of them back to it. The constructor looks up every view by id, assigns it to a field on the
 * target, and attaches a debouncing click listener to the clickable ones, forwarding to either
 * bfClicked or onViewClicked. The six clickable views are also kept here, so that unbind can
 * detach their listeners after nulling every bound field. The constructor must run once per view
 * hierarchy, and unbind must then be called exactly once when that hierarchy is torn down.
 */
package com.alsarex.businesscenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsarex.businesscenter.R;
import com.alsarex.widget.textview.JianbianText;

/**
 * Unbinder implementation that the target calls to drop its view references when its view is
 * destroyed.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: it is non-null from construction until the first unbind,
   * and null afterwards.
   */
  private HomeFragment target;

  /**
   * The six views that received click listeners are held separately because unbind must reach them
   * after the target's fields are already nulled.
   */
  private View dianjijinruView;
  private View jingyingjianbaoView;
  private View yingshouNumberView;
  private View tuikuanNumberView;
  private View bidanjiaAnnotationView;
  private View chakanquanbuView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only to build the error message when the lookup or cast
    // fails.
    target.homeShishoutext = Utils.findRequiredViewAsType(source, R.id.home_shishoutext, "field 'homeShishoutext'", TextView.class);
    target.homeTotalmoneyNumber = Utils.findRequiredViewAsType(source, R.id.home_totalmoney_number, "field 'homeTotalmoneyNumber'", TextView.class);
    target.homeDanbiNumber = Utils.findRequiredViewAsType(source, R.id.home_danbi_number, "field 'homeDanbiNumber'", TextView.class);
    target.homeYingshouText = Utils.findRequiredViewAsType(source, R.id.home_yingshou_text, "field 'homeYingshouText'", TextView.class);
    target.homeYingshouBishuText = Utils.findRequiredViewAsType(source, R.id.home_yingshou_bishu_text, "field 'homeYingshouBishuText'", TextView.class);
    target.homeYingshouBishuNumber = Utils.findRequiredViewAsType(source, R.id.home_yingshou_bishu_number, "field 'homeYingshouBishuNumber'", TextView.class);
    target.homeTuikuanBishuText = Utils.findRequiredViewAsType(source, R.id.home_tuikuan_bishu_text, "field 'homeTuikuanBishuText'", TextView.class);
    target.homeTuikuanBishuNuber = Utils.findRequiredViewAsType(source, R.id.home_tuikuan_bishu_nuber, "field 'homeTuikuanBishuNuber'", TextView.class);
    target.homeCardviewJiaoyixiangqing = Utils.findRequiredViewAsType(source, R.id.home_cardview_jiaoyixiangqing, "field 'homeCardviewJiaoyixiangqing'", CardView.class);
    // Clickable views are fetched untyped first and cast separately, so the raw View can be stored
    // for listener removal and the message can name both the field and the handler.
    view = Utils.findRequiredView(source, R.id.home_button_dianjijinru, "field 'homeButtonDianjijinru' and method 'bfClicked'");
    target.homeButtonDianjijinru = Utils.castView(view, R.id.home_button_dianjijinru, "field 'homeButtonDianjijinru'", Button.class);
    dianjijinruView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap invokes bfClicked
    // only once. The listener captures target, so the view keeps the fragment reachable until
    // unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bfClicked(v);
      }
    });
    target.homeTextRibao = Utils.findRequiredViewAsType(source, R.id.home_text_ribao, "field 'homeTextRibao'", TextView.class);
    // Bound as Button, so the layout must place a Button (or a subclass) at this id or the cast
    // throws.
    target.homeImageJianbaoHot = Utils.findRequiredViewAsType(source, R.id.home_image_jianbao_hot, "field 'homeImageJianbaoHot'", Button.class);
    target.homeRecycler = Utils.findRequiredViewAsType(source, R.id.home_recycler, "field 'homeRecycler'", RecyclerView.class);
    target.homeCaipuguanliLayout = Utils.findRequiredViewAsType(source, R.id.home_caipuguanli_layout, "field 'homeCaipuguanliLayout'", CardView.class);
    view = Utils.findRequiredView(source, R.id.home_jingyingjianbao_layout, "field 'homeJingyingjianbaoLayout' and method 'bfClicked'");
    target.homeJingyingjianbaoLayout = Utils.castView(view, R.id.home_jingyingjianbao_layout, "field 'homeJingyingjianbaoLayout'", CardView.class);
    jingyingjianbaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bfClicked(v);
      }
    });
    target.homeJinripaimingLayout = Utils.findRequiredViewAsType(source, R.id.home_jinripaiming_layout, "field 'homeJinripaimingLayout'", CardView.class);
    target.homeHeaderLayout = Utils.findRequiredViewAsType(source, R.id.home_header_layout, "field 'homeHeaderLayout'", RelativeLayout.class);
    target.homeEasylayout = Utils.findRequiredViewAsType(source, R.id.home_easylayout, "field 'homeEasylayout'", SmartRefreshLayout.class);
    // This view and the next forward to onViewClicked rather than bfClicked. Each handler receives
    // the clicked view, which is the only thing that distinguishes its sources.
    view = Utils.findRequiredView(source, R.id.home_yingshou_number, "field 'homeYingshouNumber' and method 'onViewClicked'");
    // JianbianText is a custom view type; the layout must declare this exact class, or a subclass,
    // at this id.
    target.homeYingshouNumber = Utils.castView(view, R.id.home_yingshou_number, "field 'homeYingshouNumber'", JianbianText.class);
    yingshouNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tuikuan_number, "field 'homeTuikuanNumber' and method 'onViewClicked'");
    target.homeTuikuanNumber = Utils.castView(view, R.id.home_tuikuan_number, "field 'homeTuikuanNumber'", JianbianText.class);
    tuikuanNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bidanjia_annotation, "field 'homeBidanjiaAnnotation' and method 'bfClicked'");
    target.homeBidanjiaAnnotation = Utils.castView(view, R.id.home_bidanjia_annotation, "field 'homeBidanjiaAnnotation'", ImageView.class);
    bidanjiaAnnotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bfClicked(v);
      }
    });
    target.homeTuikuanText = Utils.findRequiredViewAsType(source, R.id.home_tuikuan_text, "field 'homeTuikuanText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_text_chakanquanbu, "field 'homeTextChakanquanbu' and method 'bfClicked'");
    target.homeTextChakanquanbu = Utils.castView(view, R.id.home_text_chakanquanbu, "field 'homeTextChakanquanbu'", TextView.class);
    chakanquanbuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bfClicked(v);
      }
    });
    target.homeShopRankText = Utils.findRequiredViewAsType(source, R.id.home_shop_rank_text, "field 'homeShopRankText'", TextView.class);
    target.homeProgressAni = Utils.findRequiredViewAsType(source, R.id.home_progress_ani, "field 'homeProgressAni'", ImageView.class);
    target.homeProgressText = Utils.findRequiredViewAsType(source, R.id.home_progress_text, "field 'homeProgressText'", TextView.class);
    target.homeProgress = Utils.findRequiredViewAsType(source, R.id.home_progress, "field 'homeProgress'", ProgressBar.class);
    target.homePaimingLayout = Utils.findRequiredViewAsType(source, R.id.home_paiming_layout, "field 'homePaimingLayout'", RelativeLayout.class);
    target.homeJindutiaoLayout = Utils.findRequiredViewAsType(source, R.id.home_jindutiao_layout, "field 'homeJindutiaoLayout'", RelativeLayout.class);
    target.homeScrollview = Utils.findRequiredViewAsType(source, R.id.home_scrollview, "field 'homeScrollview'", ScrollView.class);
    target.homeIconArrow = Utils.findRequiredViewAsType(source, R.id.home_icon_arrow, "field 'homeIconArrow'", ImageView.class);
    target.homeShopRankText2 = Utils.findRequiredViewAsType(source, R.id.home_shop_rank_text2, "field 'homeShopRankText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call finds target already null and throws, which makes double unbinding fail loudly
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even if a later step throws, the binding is already
    // marked as unbound.
    this.target = null;

    // Nulling every field stops the fragment from holding a destroyed view hierarchy; the target
    // must not touch these fields after unbind.
    target.homeShishoutext = null;
    target.homeTotalmoneyNumber = null;
    target.homeDanbiNumber = null;
    target.homeYingshouText = null;
    target.homeYingshouBishuText = null;
    target.homeYingshouBishuNumber = null;
    target.homeTuikuanBishuText = null;
    target.homeTuikuanBishuNuber = null;
    target.homeCardviewJiaoyixiangqing = null;
    target.homeButtonDianjijinru = null;
    target.homeTextRibao = null;
    target.homeImageJianbaoHot = null;
    target.homeRecycler = null;
    target.homeCaipuguanliLayout = null;
    target.homeJingyingjianbaoLayout = null;
    target.homeJinripaimingLayout = null;
    target.homeHeaderLayout = null;
    target.homeEasylayout = null;
    target.homeYingshouNumber = null;
    target.homeTuikuanNumber = null;
    target.homeBidanjiaAnnotation = null;
    target.homeTuikuanText = null;
    target.homeTextChakanquanbu = null;
    target.homeShopRankText = null;
    target.homeProgressAni = null;
    target.homeProgressText = null;
    target.homeProgress = null;
    target.homePaimingLayout = null;
    target.homeJindutiaoLayout = null;
    target.homeScrollview = null;
    target.homeIconArrow = null;
    target.homeShopRankText2 = null;

    // Removing the listeners breaks the reference from each view back to target through the
    // anonymous listener; the stored views are then released too.
    dianjijinruView.setOnClickListener(null);
    dianjijinruView = null;
    jingyingjianbaoView.setOnClickListener(null);
    jingyingjianbaoView = null;
    yingshouNumberView.setOnClickListener(null);
    yingshouNumberView = null;
    tuikuanNumberView.setOnClickListener(null);
    tuikuanNumberView = null;
    bidanjiaAnnotationView.setOnClickListener(null);
    bidanjiaAnnotationView = null;
    chakanquanbuView.setOnClickListener(null);
    chakanquanbuView = null;
  }
}
