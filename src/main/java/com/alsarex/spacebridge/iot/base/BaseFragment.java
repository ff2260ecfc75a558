package com.alsarex.spacebridge.iot.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.components.support.b;

public class BaseFragment extends b implements IBaseView{


    float scale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
    }

    public int getPx(int dpValue) {
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    @Override
    public rx.h.b getCompositeSubscription() {
        return null;
    }
}
