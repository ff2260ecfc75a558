/*
 * Fragment base that caches the screen density in onCreate, uses it to convert dp to pixels, and
 * implements IBaseView.
 */
package com.alsarex.spacebridge.iot.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseFragment extends RxFragment implements IBaseView{


    float scale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
    }

    public int getPx(int dpValue) {
        // Rounds half away from zero: with density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and -3 dp
        // gives -5 px. Before onCreate, scale is 0, so every result is 0.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    @Override
    public rx.subscriptions.CompositeSubscription getCompositeSubscription() {
        return null;
    }
}
