/*
 * Requires implementers to expose an RxJava CompositeSubscription, as BaseFragment does.
 */
package com.alsarex.spacebridge.iot.base;

import rx.subscriptions.CompositeSubscription;

public interface IBaseView {
    CompositeSubscription getCompositeSubscription();
}
