/*
 * Minimal view contract for toasts, loading dialogs and a CompositeSubscription, implemented by
 * BaseActivity and BaseMainFragment.
 */
package com.alsarex.businesscenter.base;

import rx.subscriptions.CompositeSubscription;

public interface IBaseView {
    void showToastDialog(String des);
    void showLoading(String des);
    void dismissLoading();
    void showLoadingNoCancelable(String s);
     CompositeSubscription getCompositeSubscription();
}
