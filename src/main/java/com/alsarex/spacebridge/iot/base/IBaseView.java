package com.alsarex.spacebridge.iot.base;

import rx.h.b;

public interface IBaseView {
    rx.h.b getCompositeSubscription();
}
