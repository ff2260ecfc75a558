package com.alsarex.businesscenter.activity;

import android.os.Bundle;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.fragment.MainFragment;

/**
 * The main screen: holds MainFragment (the four tabs). Activity results reach the fragments that
 * asked for them through FragmentActivity.onActivityResult.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.main_container, MainFragment.newInstance());
        }
    }
}
